package com.evdarex.datacenter.http.modules.base.user.voice.beans;

public class InfoBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private long duration;
        private String url;
        private long userId;

        public long getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }

        public long getUserId() {
            return userId;
        }
    }
}
