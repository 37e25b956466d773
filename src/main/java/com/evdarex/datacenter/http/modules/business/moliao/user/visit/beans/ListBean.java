package com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans;

public class ListBean {
    private ListBean.UserBean[] users;

    public ListBean.UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private String user;
        private long lastVisitTime;
        private int visitCount;

        public String getUser() {
            return user;
        }

        public long getLastVisitTime() {
            return lastVisitTime;
        }

        public int getVisitCount() {
            return visitCount;
        }
    }
}
