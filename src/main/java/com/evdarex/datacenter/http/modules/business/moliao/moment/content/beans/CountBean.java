package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

public class CountBean {
    private int count;

    public int getCount() {
        return count;
    }
}
