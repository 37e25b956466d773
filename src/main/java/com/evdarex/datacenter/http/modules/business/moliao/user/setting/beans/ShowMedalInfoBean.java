package com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans;

public class ShowMedalInfoBean {
    private boolean showMedal;

    public boolean getShowMedal() {
        return showMedal;
    }
}
