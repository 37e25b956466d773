package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

/**
 * A gift of the bag that can be sold: the gift, how many are held and the price of one.
 */
public class VoiceGiftSaleItemBean {
    private ConfigBean.GiftBean gift;
    private long num;
    private double price;

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public long getNum() {
        return num;
    }

    public double getPrice() {
        return price;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
