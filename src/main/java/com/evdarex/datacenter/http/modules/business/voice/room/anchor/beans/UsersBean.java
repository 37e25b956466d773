package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class UsersBean {
    private com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.UsersBean.UserBean[] users;

    public com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.UsersBean.UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private String user;

        public String getUser() {
            return user;
        }
    }
}
