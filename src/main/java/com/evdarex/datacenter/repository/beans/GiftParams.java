package com.evdarex.datacenter.repository.beans;

/**
 * What to send with a gift: the call or room it is sent in (callId, may be empty), the send type,
 * how many, which gift and to whom.
 */
public class GiftParams {
    private String callId;
    private int type;
    private int num;
    private long giftId;
    private long userId;

    public GiftParams(String callId, int type, int num, long giftId, long userId) {
        this.callId = callId;
        this.type = type;
        this.num = num;
        this.giftId = giftId;
        this.userId = userId;
    }

    public String getCallId() {
        return callId;
    }

    public int getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public long getGiftId() {
        return giftId;
    }

    public long getUserId() {
        return userId;
    }
}
