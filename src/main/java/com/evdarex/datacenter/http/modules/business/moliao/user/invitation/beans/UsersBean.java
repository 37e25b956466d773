package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

import java.util.List;

public class UsersBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private long id;
        private long time;
        private long userId;

        public long getId() {
            return id;
        }

        public long getTime() {
            return time;
        }

        public long getUserId() {
            return userId;
        }
    }
}
