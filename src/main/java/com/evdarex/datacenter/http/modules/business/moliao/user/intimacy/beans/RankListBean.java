package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

import java.util.List;

public class RankListBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private Long userId1;
        private Long userId2;
        private double intimacy;

        public Long getUserId1() {
            return userId1;
        }

        public Long getUserId2() {
            return userId2;
        }

        public double getIntimacy() {
            return intimacy;
        }
    }
}
