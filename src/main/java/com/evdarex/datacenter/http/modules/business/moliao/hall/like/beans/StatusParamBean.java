package com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans;

public class StatusParamBean {
    private int id;
    private long userId;
    private int type;
    private String url;

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
