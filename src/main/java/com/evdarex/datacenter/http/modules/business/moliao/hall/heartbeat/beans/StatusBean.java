package com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans;

public class StatusBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
    }
}
