package com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans;

public class CreateBean {
    private int commentId;

    public int getCommentId() {
        return commentId;
    }
}
