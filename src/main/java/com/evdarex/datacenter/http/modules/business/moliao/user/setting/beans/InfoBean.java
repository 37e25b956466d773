package com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans;

public class InfoBean {
    private boolean oppositeSexRecommend;
    private boolean contentNotification;

    public boolean isOppositeSexRecommend() {
        return oppositeSexRecommend;
    }

    public boolean isContentNotification() {
        return contentNotification;
    }
}
