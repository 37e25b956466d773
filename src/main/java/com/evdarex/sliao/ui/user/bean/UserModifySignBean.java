package com.evdarex.sliao.ui.user.bean;

/**
 * One tag of the signature editor: its text, its colour (#RRGGBB) and whether it is chosen.
 */
public class UserModifySignBean {
    private String name;
    private String color;
    private boolean selection;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }
}
