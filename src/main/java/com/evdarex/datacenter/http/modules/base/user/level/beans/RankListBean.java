package com.evdarex.datacenter.http.modules.base.user.level.beans;

public class RankListBean {
    private RankListBean.RankBean[] list;

    public RankListBean.RankBean[] getList() {
        return list;
    }

    public static class RankBean {
        private RankListBean.RankBean.UserBean user;
        private int num;

        public RankListBean.RankBean.UserBean getUser() {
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
