package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

import java.util.Set;

public class IntimacyBean {
    private IntimacyBean.UserBean[] users;

    public IntimacyBean.UserBean[] getUsers() {
        return users;
    }

    public void setUsers(IntimacyBean.UserBean[] users) {
        this.users = users;
    }

    public static class UserBean {
        private long userId;
        private double intimacy;
        private Set<String> groupName;

        public long getUserId() {
            return userId;
        }

        public double getIntimacy() {
            return intimacy;
        }

        public Set<String> getGroupName() {
            return groupName;
        }
    }
}
