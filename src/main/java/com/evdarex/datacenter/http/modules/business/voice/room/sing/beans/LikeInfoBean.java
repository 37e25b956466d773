package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

public class LikeInfoBean {
    private long giftId;
    private boolean isFree;

    public long getGiftId() {
        return giftId;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }
}
