package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

public class UserRemarkBean {
    private String context;

    public String getContext() {
        return context;
    }
}
