package com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans;

public class ShowLevelInfoBean {
    private boolean showMyLevel;

    public boolean getShowMyLevel() {
        return showMyLevel;
    }
}
