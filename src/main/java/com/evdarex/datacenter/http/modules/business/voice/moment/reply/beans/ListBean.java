package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

public class ListBean {
    private String replies;

    public String getReplies() {
        return replies;
    }
}
