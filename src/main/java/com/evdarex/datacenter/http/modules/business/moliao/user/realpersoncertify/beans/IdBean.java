package com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans;

public class IdBean {
    private long certifyId;

    public long getCertifyId() {
        return certifyId;
    }
}
