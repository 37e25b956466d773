package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class UserRecommendBean {
    private UserRecommendBean.UserBean[] users;

    public UserRecommendBean.UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private String user;

        public String getUser() {
            return user;
        }
    }
}
