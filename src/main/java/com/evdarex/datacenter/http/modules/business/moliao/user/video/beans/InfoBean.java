package com.evdarex.datacenter.http.modules.business.moliao.user.video.beans;

import java.util.List;

public class InfoBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private long userId;
        private long duration;
        private String url;

        public long getUserId() {
            return userId;
        }

        public long getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }
    }
}
