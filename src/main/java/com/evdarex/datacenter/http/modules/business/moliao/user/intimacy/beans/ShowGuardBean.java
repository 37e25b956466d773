package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

public class ShowGuardBean {
    private boolean showGuard;

    public boolean isShowGuard() {
        return showGuard;
    }
}
