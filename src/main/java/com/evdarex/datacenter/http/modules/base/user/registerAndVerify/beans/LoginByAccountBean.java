package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

public class LoginByAccountBean {
    private String token;

    public String getToken() {
        return token;
    }
}
