package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class InfoBean {
    private String name;
    private String cover;
    private String luckyNo;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getLuckyNo() {
        return luckyNo;
    }
}
