package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

import java.util.List;

public class RankListBean {
    private List<com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean.UserBean> users;

    public List<com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean.UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private String userId1;
        private String userId2;
        private double intimacy;

        public String getUserId1() {
            return userId1;
        }

        public String getUserId2() {
            return userId2;
        }

        public double getIntimacy() {
            return intimacy;
        }
    }
}
