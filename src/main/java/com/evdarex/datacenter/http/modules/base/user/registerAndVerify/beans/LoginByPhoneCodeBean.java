package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

public class LoginByPhoneCodeBean {
    private String token;
    private Boolean register;

    public String getToken() {
        return token;
    }

    public Boolean getRegister() {
        return register;
    }
}
