package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

public class RoleBean {
    private Integer role;

    public Integer getRole() {
        return role;
    }
}
