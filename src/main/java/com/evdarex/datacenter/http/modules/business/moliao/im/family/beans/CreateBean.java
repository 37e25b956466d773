package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

public class CreateBean {
    private long id;

    public long getId() {
        return id;
    }
}
