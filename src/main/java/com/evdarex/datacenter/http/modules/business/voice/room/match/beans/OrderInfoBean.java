package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

public class OrderInfoBean {
    private int giftNum;
    private RangeBean range;
    private boolean acceptNewUser;
    private long giftId;
    private boolean isReceiving;

    public int getGiftNum() {
        return giftNum;
    }

    public RangeBean getRange() {
        return range;
    }

    public boolean getAcceptNewUser() {
        return acceptNewUser;
    }

    public long getGiftId() {
        return giftId;
    }

    public boolean getIsReceiving() {
        return isReceiving;
    }

    public static class RangeBean {
    }
}
