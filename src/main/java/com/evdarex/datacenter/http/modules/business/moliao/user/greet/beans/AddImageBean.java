package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

public class AddImageBean {
    private long id;

    public long getId() {
        return id;
    }
}
