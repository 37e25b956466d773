package com.evdarex.datacenter.http.modules.base.user.common.beans;

public class DistanceBean {
    private String users;

    public String getUsers() {
        return users;
    }
}
