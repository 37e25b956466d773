package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

public class BanListBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private long userId;
        private String reason;
        private long banTime;

        public long getUserId() {
            return userId;
        }

        public String getReason() {
            return reason;
        }

        public long getBanTime() {
            return banTime;
        }
    }
}
