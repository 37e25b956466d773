package com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class ListBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private long lastVisitTime;
        private int visitCount;
        private TUser user;

        public long getLastVisitTime() {
            return lastVisitTime;
        }

        public int getVisitCount() {
            return visitCount;
        }

        public TUser getUser() {
            return user;
        }
    }
}
