package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class OpenBean {
    private int giftNum;
    private long giftId;

    public int getGiftNum() {
        return giftNum;
    }

    public long getGiftId() {
        return giftId;
    }
}
