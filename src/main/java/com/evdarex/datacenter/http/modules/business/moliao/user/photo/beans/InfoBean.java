package com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans;

public class InfoBean {
    private int count;

    public int getCount() {
        return count;
    }
}
