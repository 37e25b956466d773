/*
 * Records a single gift a user received, as the name says the highest-value one, with the gift,
 * count, sender and time. Only plain getters and setters appear here, so whatever fills it must
 * choose which gift to store.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceRoomUserRecvMaxValueGiftBean {

    private ConfigBean.GiftBean gift;
    private int num;
    private TUser sender;
    private long time;

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public int getNum() {
        return num;
    }

    public TUser getSender() {
        return sender;
    }

    public long getTime() {
        return time;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
