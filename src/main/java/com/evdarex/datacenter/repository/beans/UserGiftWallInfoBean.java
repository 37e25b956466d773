/*
 * Lists a user's gift wall as GiftBean entries, each pairing a ConfigBean.GiftBean with a count
 * num.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class UserGiftWallInfoBean {
    private List<GiftBean> gifts;

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftBean> gifts) {
        this.gifts = gifts;
    }

    /**
     * Shares its simple name with ConfigBean.GiftBean, so the inner gift field is written
     * qualified to keep the two apart.
     */
    public static class GiftBean{
        private ConfigBean.GiftBean gift;
        private int num;

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public int getNum() {
            return num;
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
