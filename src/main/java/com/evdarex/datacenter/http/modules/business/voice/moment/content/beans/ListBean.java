package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

public class ListBean {
    private DetailBean[] contents;

    public DetailBean[] getContents() {
        return contents;
    }
}
