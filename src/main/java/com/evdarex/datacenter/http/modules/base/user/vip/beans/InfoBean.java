package com.evdarex.datacenter.http.modules.base.user.vip.beans;

public class InfoBean {
    private long expireTime;
    private int vip;

    public long getExpireTime() {
        return expireTime;
    }

    public int getVip() {
        return vip;
    }
}
