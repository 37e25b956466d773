/*
 * Holds one match order's settings: whether new users are accepted, whether it is receiving, a
 * ConfigBean.GiftBean with a giftNum count, and an OrderInfoBean.RangeBean. It only stores values;
 * nothing here checks giftNum against the gift or the range.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderInfoBean;

public class VoiceMatchOrderInfoBean {
    private boolean acceptNewUser;
    /**
     * Null until set; giftNum defaults to 0 regardless of whether a gift is present.
     */
    private ConfigBean.GiftBean gift;
    private int giftNum;
    private boolean isReceiving;
    private OrderInfoBean.RangeBean range;

    public boolean getAcceptNewUser() {
        return acceptNewUser;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public boolean getIsReceiving() {
        return isReceiving;
    }

    public OrderInfoBean.RangeBean getRange() {
        return range;
    }

    public void setAcceptNewUser(boolean acceptNewUser) {
        this.acceptNewUser = acceptNewUser;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setIsReceiving(boolean receiving) {
        isReceiving = receiving;
    }

    public void setRange(OrderInfoBean.RangeBean range) {
        this.range = range;
    }
}
