package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

public class CoinLogsSum {
    private String sum;

    public String getSum() {
        return sum;
    }
}
