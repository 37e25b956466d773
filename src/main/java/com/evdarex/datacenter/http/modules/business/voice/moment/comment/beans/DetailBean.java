package com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    private TUser user;
    private long id;
    private String content;
    private int likeNum;
    private int replyNum;
    private boolean isLike;
    private long time;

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

    public void setUser(TUser user) {
        this.user = user;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
