package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class IDBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private long familyId;

        public long getFamilyId() {
            return familyId;
        }
    }
}
