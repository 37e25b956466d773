package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

public class TodayItemInfo {
    private String value;

    public String getValue() {
        return value;
    }
}
