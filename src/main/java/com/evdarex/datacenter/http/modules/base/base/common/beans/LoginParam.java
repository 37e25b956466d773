package com.evdarex.datacenter.http.modules.base.base.common.beans;

public class LoginParam {
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
