package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UsersBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
