package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

public class PayoutBean {
    private long payout;

    public long getPayout() {
        return payout;
    }
}
