package com.evdarex.sliao.ui.widget.bean;

/**
 * One choice of RadioListDialog, taken from a dictionary entry, and whether it is the current one.
 */
public class RadioListBean {
    private long id;
    private String name;
    private int sort;
    private int type;
    private boolean selection;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }
}
