package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

import java.util.List;

public class IncomeDetailBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private int amount;
        private long userId;

        public int getAmount() {
            return amount;
        }

        public long getUserId() {
            return userId;
        }
    }
}
