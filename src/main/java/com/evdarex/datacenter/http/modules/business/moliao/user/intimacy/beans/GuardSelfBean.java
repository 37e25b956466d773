package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

import java.util.List;

public class GuardSelfBean {
    private List<GuardSelfBean.UserBean> users;

    public List<GuardSelfBean.UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private long payout;
        private int days;
        private double intimacy;
        private long userId;

        public long getPayout() {
            return payout;
        }

        public int getDays() {
            return days;
        }

        public double getIntimacy() {
            return intimacy;
        }

        public long getUserId() {
            return userId;
        }
    }
}
