package com.evdarex.datacenter.http.modules.base.user.certify.beans;

public class CertifyStateBean {
    private int state;

    public int getState() {
        return state;
    }
}
