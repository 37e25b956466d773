package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class RefuseVideoCountBean {
    private int count;

    public int getCount() {
        return count;
    }
}
