package com.evdarex.datacenter.http.modules.base.base.common.beans;

public class CloseStateBean {
    private boolean close;

    public boolean getClose() {
        return close;
    }
}
