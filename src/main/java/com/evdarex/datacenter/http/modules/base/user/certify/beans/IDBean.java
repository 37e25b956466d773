package com.evdarex.datacenter.http.modules.base.user.certify.beans;

public class IDBean {
    private long certifyId;

    public long getCertifyId() {
        return certifyId;
    }
}
