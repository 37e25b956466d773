package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class RandomVideoMatchUserBean {
    private Long userId;

    public Long getUserId() {
        return userId;
    }
}
