package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class SubmitOrderBean {
    private long id;

    public long getId() {
        return id;
    }
}
