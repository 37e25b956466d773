/*
 * Pairs a ConfigBean.GiftBean with an int gift count; both fields are plain get/set and default to
 * null and 0 until set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceRoomBoxOpenBean {
    private ConfigBean.GiftBean gift;
    private int giftNum;

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }
}
