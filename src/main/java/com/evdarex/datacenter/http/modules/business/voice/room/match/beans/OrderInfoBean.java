package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

public class OrderInfoBean {
    private int giftNum;
    private String range;
    private boolean isReceiving;
    private boolean acceptNewUser;
    private long giftId;

    public int getGiftNum() {
        return giftNum;
    }

    public String getRange() {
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
