/*
 * Mutable pair of an int key and a String value, with the value stored as given, null included.
 */
package app.model;

public class PairItem {
    public int key;
    public String value;

    public PairItem(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
