package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class ExchangeBean {
    private int type;

    public int getType() {
        return type;
    }
}
