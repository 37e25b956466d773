package com.evdarex.datacenter.http.modules.base.user.mine.beans;

public class VerifyPhoneBean {
    private String token;

    public String getToken() {
        return token;
    }
}
