package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class RedPacketDetailBean {
    private long giftId;
    private int giftNum;
    private int num;
    private String sendTime;
    private long reward;
    private String desc;

    public long getGiftId() {
        return giftId;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getNum() {
        return num;
    }

    public String getSendTime() {
        return sendTime;
    }

    public long getReward() {
        return reward;
    }

    public String getDesc() {
        return desc;
    }
}
