package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class UserOnlineListBean {
    private com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserOnlineListBean.UserBean[] users;

    public com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserOnlineListBean.UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
    }
}
