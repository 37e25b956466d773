package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

public class ExtendBean {
    private com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendBean.UserBean[] users;

    public com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendBean.UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private long userId;

        public long getUserId() {
            return userId;
        }
    }
}
