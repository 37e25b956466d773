package com.evdarex.datacenter.http.modules.business.moliao.user.video.beans;

import java.util.List;

public class InfoBean {
    private List<InfoBean.UserBean> users;

    public List<InfoBean.UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private long userId;
        private String url;
        private long duration;

        public long getUserId() {
            return userId;
        }

        public String getUrl() {
            return url;
        }

        public long getDuration() {
            return duration;
        }
    }
}
