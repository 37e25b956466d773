package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class UsersBean {
    private UsersBean.UserBean[] users;

    public UsersBean.UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private String user;

        public String getUser() {
            return user;
        }
    }
}
