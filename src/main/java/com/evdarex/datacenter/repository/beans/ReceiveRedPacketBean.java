/*
 * Holds a gift config, a count and an income for one received packet. income is a long and num is
 * an int, both 0 until set, and gift stays null until setGift is called.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class ReceiveRedPacketBean {
    private ConfigBean.GiftBean gift;
    private long income;
    private int num;

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public long getIncome() {
        return income;
    }

    public int getNum() {
        return num;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
