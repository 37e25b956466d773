package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class GiftRecvMaxValueBean {
    private TUser sender;
    private int num;
    private long time;
    private long giftId;

    public TUser getSender() {
        return sender;
    }

    public int getNum() {
        return num;
    }

    public long getTime() {
        return time;
    }

    public long getGiftId() {
        return giftId;
    }
}
