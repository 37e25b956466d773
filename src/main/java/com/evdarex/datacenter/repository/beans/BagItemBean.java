/*
 * Pairs a ConfigBean gift with a long count, with no further logic.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class BagItemBean {
    private ConfigBean.GiftBean gift;
    /**
     * A primitive long, so it reads 0 until set.
     */
    private long num;

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

}
