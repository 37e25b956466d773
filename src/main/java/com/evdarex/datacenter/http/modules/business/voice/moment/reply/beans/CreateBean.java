package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

public class CreateBean {
    private long replyId;

    public long getReplyId() {
        return replyId;
    }
}
