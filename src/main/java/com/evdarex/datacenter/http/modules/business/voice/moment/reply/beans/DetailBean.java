package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    private TUser user;
    private long id;
    private String content;
    private int likeMum;
    private boolean isLike;
    private long time;
    private TUser target;

    public TUser getUser() {
        return user;
    }

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public TUser getTarget() {
        return target;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLikeMum(int likeMum) {
        this.likeMum = likeMum;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTarget(TUser target) {
        this.target = target;
    }
}
