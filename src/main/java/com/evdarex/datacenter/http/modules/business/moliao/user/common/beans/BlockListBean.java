package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

public class BlockListBean {
    private String users;

    public String getUsers() {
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
