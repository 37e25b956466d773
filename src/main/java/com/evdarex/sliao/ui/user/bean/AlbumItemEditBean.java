package com.evdarex.sliao.ui.user.bean;

import app.dragsort.DragSortCallback;

/**
 * One tile of the album editor: a photo (type 1) with its review state, or the add tile (id -1).
 */
public class AlbumItemEditBean implements DragSortCallback.Draggable {
    private long id;
    private int type;
    private String url;
    private boolean drag;
    private Integer state;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean isCanDrag() {
        return drag;
    }

    public void setDrag(boolean drag) {
        this.drag = drag;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
