/*
 * Holds four boxed Boolean values passed to the constructor and left publicly writable. Any of
 * them may be null, and the getters return them exactly as stored.
 */
package app.flags;

public class FourFlags {

    public Boolean first;

    public Boolean second;

    public Boolean third;

    public Boolean fourth;

    public FourFlags(Boolean first, Boolean second, Boolean third, Boolean fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public Boolean getThird() {
        return third;
    }

    public Boolean getFirst() {
        return first;
    }

    public Boolean getSecond() {
        return second;
    }

    public Boolean getFourth() {
        return fourth;
    }
}
