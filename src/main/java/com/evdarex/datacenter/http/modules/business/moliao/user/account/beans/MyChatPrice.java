package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

public class MyChatPrice {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
