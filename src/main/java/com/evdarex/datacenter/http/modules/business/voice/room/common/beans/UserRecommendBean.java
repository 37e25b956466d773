package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class UserRecommendBean {
    private com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRecommendBean.UserBean[] users;

    public com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRecommendBean.UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private String user;

        public String getUser() {
            return user;
        }
    }
}
