package com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans;

public class OrderState {
    private String success;
    private Integer state;

    public String getSuccess() {
        return success;
    }

    public Integer getState() {
        return state;
    }
}
