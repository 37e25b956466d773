package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans;

public class IsWithdrawBean {
    private boolean withdraw;

    public boolean isWithdraw() {
        return withdraw;
    }
}
