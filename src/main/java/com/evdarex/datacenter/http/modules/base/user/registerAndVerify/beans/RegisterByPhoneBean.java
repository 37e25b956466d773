package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

public class RegisterByPhoneBean {
    private String token;

    public String getToken() {
        return token;
    }
}
