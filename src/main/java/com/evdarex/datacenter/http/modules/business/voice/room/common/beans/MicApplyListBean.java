package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class MicApplyListBean {
    private com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyListBean.UserBean[] users;

    public com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyListBean.UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
    }
}
