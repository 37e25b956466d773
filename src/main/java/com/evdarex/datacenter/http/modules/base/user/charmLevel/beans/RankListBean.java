package com.evdarex.datacenter.http.modules.base.user.charmLevel.beans;

public class RankListBean {
    private com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.RankListBean.RankBean[] list;

    public com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.RankListBean.RankBean[] getList() {
        return list;
    }

    public static class RankBean {
        private String user;
        private int num;

        public String getUser() {
            return user;
        }

        public int getNum() {
            return num;
        }
    }
}
