package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

import java.util.List;

public class RewardRankListBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private String nickname;
        private String portrait;
        private int amount;

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public int getAmount() {
            return amount;
        }
    }
}
