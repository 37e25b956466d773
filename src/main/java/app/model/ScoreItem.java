/*
 * Data holder for a named entry with a level, count and a weight, where weight is the only field
 * with a setter.
 */
package app.model;

public class ScoreItem {
    public String name;
    public int level;
    public int count;
    /**
     * Default kept by the three-argument constructor, while the four-argument one overwrites it.
     */
    public double weight = 0.4d;

    public ScoreItem(String name, int level, int count) {
        this.name = name;
        this.level = level;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public double getWeight() {
        return weight;
    }

    public String getName() {
        return name;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public ScoreItem(String name, int level, int count, double weight) {
        this.name = name;
        this.level = level;
        this.count = count;
        this.weight = weight;
    }
}
