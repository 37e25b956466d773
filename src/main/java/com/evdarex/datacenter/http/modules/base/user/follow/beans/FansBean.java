package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class FansBean {
    private FanBean[] fans;

    public FanBean[] getFans() {
        return fans;
    }

    public static class FanBean {
    }
}
