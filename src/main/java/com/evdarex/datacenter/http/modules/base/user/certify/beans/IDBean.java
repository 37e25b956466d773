package com.evdarex.datacenter.http.modules.base.user.certify.beans;

public class IDBean {
    private String certifyId;

    public String getCertifyId() {
        return certifyId;
    }
}
