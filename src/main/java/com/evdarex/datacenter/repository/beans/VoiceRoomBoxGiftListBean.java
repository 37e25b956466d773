/*
 * Holds a whole-number count alongside a list of gift entries, each entry pairing a
 * ConfigBean.GiftBean with a double price; values only pass in and out through setters and
 * getters, with no checks.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class VoiceRoomBoxGiftListBean {
    private int num;
    private List<GiftBean> gifts;

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public int getNum() {
        return num;
    }

    public void setGifts(List<GiftBean> gifts) {
        this.gifts = gifts;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Entry type for gifts; price stays 0.0 and gift stays null until set.
     */
    public static class GiftBean {
        private ConfigBean.GiftBean gift;
        private double price;

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public double getPrice() {
            return price;
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
