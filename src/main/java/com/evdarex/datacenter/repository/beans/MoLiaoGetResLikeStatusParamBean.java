package com.evdarex.datacenter.repository.beans;

/**
 * One resource (photo or video, by url) of a user whose like state is asked for.
 */
public class MoLiaoGetResLikeStatusParamBean {
    private long userId;
    private int type;
    private String url;

    public long getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
