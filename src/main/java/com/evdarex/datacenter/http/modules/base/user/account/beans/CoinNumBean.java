package com.evdarex.datacenter.http.modules.base.user.account.beans;

public class CoinNumBean {
    private long num;

    public long getNum() {
        return num;
    }
}
