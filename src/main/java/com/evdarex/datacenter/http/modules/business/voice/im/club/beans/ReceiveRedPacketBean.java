package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class ReceiveRedPacketBean {
    private long giftId;
    private int num;
    private long income;

    public long getGiftId() {
        return giftId;
    }

    public int getNum() {
        return num;
    }

    public long getIncome() {
        return income;
    }
}
