package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

public class LikeListBean {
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
