package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

public class OrderInfoBean {
    private int giftNum;
    private OrderInfoBean.RangeBean range;
    private boolean isReceiving;
    private boolean acceptNewUser;
    private long giftId;

    public int getGiftNum() {
        return giftNum;
    }

    public OrderInfoBean.RangeBean getRange() {
        return range;
    }

    public boolean getIsReceiving() {
        return isReceiving;
    }

    public boolean getAcceptNewUser() {
        return acceptNewUser;
    }

    public long getGiftId() {
        return giftId;
    }

    public static class RangeBean {
    }
}
