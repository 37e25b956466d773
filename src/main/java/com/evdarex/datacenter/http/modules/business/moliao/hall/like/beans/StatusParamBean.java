package com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans;

public class StatusParamBean {
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
