package com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans;

import java.util.List;

public class CharmBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private long userId;
        private long exp;

        public long getUserId() {
            return userId;
        }

        public long getExp() {
            return exp;
        }
    }
}
