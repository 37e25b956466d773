package com.evdarex.datacenter.http.modules.base.base.common.beans;

public class SmsTzBean {
    private boolean open;
    private String content;

    public boolean getOpen() {
        return open;
    }

    public String getContent() {
        return content;
    }
}
