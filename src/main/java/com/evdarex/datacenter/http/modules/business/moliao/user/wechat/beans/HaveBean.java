package com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans;

public class HaveBean {
    private boolean have;

    public boolean isHave() {
        return have;
    }
}
