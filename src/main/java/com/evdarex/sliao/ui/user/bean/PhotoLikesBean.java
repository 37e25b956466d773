package com.evdarex.sliao.ui.user.bean;

/**
 * One picture of the user home banner: the portrait (type 0), a photo (type 1) or the video (type 3).
 */
public class PhotoLikesBean {
    private long id;
    private String url;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
