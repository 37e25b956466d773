package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class UserOnlineListBean {
    private UserOnlineListBean.UserBean[] users;

    public UserOnlineListBean.UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
    }
}
