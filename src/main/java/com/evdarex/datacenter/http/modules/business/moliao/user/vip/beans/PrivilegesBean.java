package com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans;

import java.util.List;

public class PrivilegesBean {
    private List<com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean.PrivilegeBean> privileges;

    public List<com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean.PrivilegeBean> getPrivileges() {
        return privileges;
    }

    public static class PrivilegeBean {
        private long id;
        private String name;
        private String description;

        public long getId() {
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
