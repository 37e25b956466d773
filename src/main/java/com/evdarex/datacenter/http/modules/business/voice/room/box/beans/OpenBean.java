package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class OpenBean {
    private long giftId;
    private int giftNum;

    public long getGiftId() {
        return giftId;
    }

    public int getGiftNum() {
        return giftNum;
    }
}
