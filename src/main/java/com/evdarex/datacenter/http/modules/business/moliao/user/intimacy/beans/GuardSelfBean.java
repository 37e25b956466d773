package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

import java.util.List;

public class GuardSelfBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private int days;
        private double intimacy;
        private long userId;
        private long payout;

        public int getDays() {
            return days;
        }

        public double getIntimacy() {
            return intimacy;
        }

        public long getUserId() {
            return userId;
        }

        public long getPayout() {
            return payout;
        }
    }
}
