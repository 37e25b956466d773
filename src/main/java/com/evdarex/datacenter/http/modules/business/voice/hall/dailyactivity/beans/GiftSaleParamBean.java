package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans;

public class GiftSaleParamBean {
    private long id;
    private int num;

    public void setId(long id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
