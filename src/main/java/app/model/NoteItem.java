/*
 * Data holder for a titled note with a count, level and tag, plus a ratio that is the only field
 * with a setter.
 */
package app.model;

public class NoteItem {
    public String title;
    public int count;
    public int level;
    public String tag;
    /**
     * Not set by the constructor, so it stays 0.7 until setRatio or a direct assignment changes
     * it.
     */
    public double ratio = 0.7d;

    public NoteItem(String title, int count, int level, String tag) {
        this.title = title;
        this.count = count;
        this.level = level;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public double getRatio() {
        return ratio;
    }

    public String getTitle() {
        return title;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}
