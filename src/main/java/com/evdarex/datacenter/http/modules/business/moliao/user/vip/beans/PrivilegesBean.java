package com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans;

import java.util.List;

public class PrivilegesBean {
    private List<PrivilegeBean> privileges;

    public List<PrivilegeBean> getPrivileges() {
        return privileges;
    }

    public static class PrivilegeBean {
        private int id;
        private String name;
        private String description;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }
}
