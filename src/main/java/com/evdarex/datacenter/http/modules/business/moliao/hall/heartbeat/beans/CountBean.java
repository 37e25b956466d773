package com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans;

public class CountBean {
    private int count;

    public int getCount() {
        return count;
    }
}
