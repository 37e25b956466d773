package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

public class StartBean {
    private long greetId;

    public long getGreetId() {
        return greetId;
    }
}
