package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

public class CreateBean {
    private int contentId;

    public int getContentId() {
        return contentId;
    }
}
