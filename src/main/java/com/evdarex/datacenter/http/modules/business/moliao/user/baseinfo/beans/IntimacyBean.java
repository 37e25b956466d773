package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

public class IntimacyBean {
    private com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.IntimacyBean.UserBean[] users;

    public com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.IntimacyBean.UserBean[] getUsers() {
        return users;
    }

    public void setUsers(com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.IntimacyBean.UserBean[] users) {
        this.users = users;
    }

    public static class UserBean {
        private long userId;
        private double intimacy;
        private String groupName;

        public long getUserId() {
            return userId;
        }

        public double getIntimacy() {
            return intimacy;
        }

        public String getGroupName() {
            return groupName;
        }
    }
}
