package com.evdarex.datacenter.http.modules.base.user.level.beans;

public class RankListBean {
    private com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean.RankBean[] list;

    public com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean.RankBean[] getList() {
        return list;
    }

    public static class RankBean {
        private com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean.RankBean.UserBean user;
        private int num;

        public com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean.RankBean.UserBean getUser() {
            return user;
        }

        public int getNum() {
            return num;
        }

        public static class UserBean {
            private long userId;

            public long getUserId() {
                return userId;
            }
        }
    }
}
