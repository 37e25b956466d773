/*
 * Holds a text with start and end positions and a priority. The constructor stores the values as
 * given without checking their order, and the fields are public.
 */
package app.model;

public class LabelItem {
    public int start;
    public int end;
    public String text;
    public int priority;

    public LabelItem(String text, int start, int end, int priority) {
        this.text = text;
        this.start = start;
        this.end = end;
        this.priority = priority;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public int getPriority() {
        return priority;
    }
}
