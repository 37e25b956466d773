package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

public class CreateBean {
    private int replyId;

    public int getReplyId() {
        return replyId;
    }
}
