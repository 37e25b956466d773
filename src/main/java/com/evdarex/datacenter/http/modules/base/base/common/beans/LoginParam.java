package com.evdarex.datacenter.http.modules.base.base.common.beans;

public class LoginParam {
    private String phone;
    private String openId;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
