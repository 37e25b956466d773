package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

public class IsTokenValidBean {
    private boolean valid;

    public boolean getValid() {
        return valid;
    }
}
