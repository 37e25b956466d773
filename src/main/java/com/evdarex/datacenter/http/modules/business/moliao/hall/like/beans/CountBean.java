package com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans;

public class CountBean {
    private int count;

    public int getCount() {
        return count;
    }
}
