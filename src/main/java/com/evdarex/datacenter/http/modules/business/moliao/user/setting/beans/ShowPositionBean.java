package com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans;

public class ShowPositionBean {
    private Boolean show;

    public Boolean getShow() {
        return show;
    }
}
