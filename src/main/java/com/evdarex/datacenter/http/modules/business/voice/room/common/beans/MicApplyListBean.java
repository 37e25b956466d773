package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class MicApplyListBean {
    private MicApplyListBean.UserBean[] users;

    public MicApplyListBean.UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
    }
}
