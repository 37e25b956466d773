package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

public class BlockListBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private String nickname;
        private long userId;
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public long getUserId() {
            return userId;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
