package com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans;

public class IdBean {
    private String certifyId;

    public String getCertifyId() {
        return certifyId;
    }
}
