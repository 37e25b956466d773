package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

import java.util.Set;

public class IntimacyBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public void setUsers(UserBean[] users) {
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

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setIntimacy(double intimacy) {
            this.intimacy = intimacy;
        }

        public void setGroupName(Set<String> groupName) {
            this.groupName = groupName;
        }
    }
}
