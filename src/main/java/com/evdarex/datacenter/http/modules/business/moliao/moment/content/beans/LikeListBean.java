package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

import java.util.List;

public class LikeListBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private long userId;
        private long id;
        private long time;

        public long getUserId() {
            return userId;
        }

        public long getId() {
            return id;
        }

        public long getTime() {
            return time;
        }
    }
}
