package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

public class RegisterByAccountBean {
    private String token;

    public String getToken() {
        return token;
    }
}
