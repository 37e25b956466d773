package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class UserOnlineListBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
    }
}
