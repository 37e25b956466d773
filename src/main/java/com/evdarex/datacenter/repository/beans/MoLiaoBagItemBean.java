/*
 * Pairs a ConfigBean gift with a long count and an optional Integer hammer; it has the same fields
 * as BagItemBean plus hammer.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class MoLiaoBagItemBean {
    private ConfigBean.GiftBean gift;
    private long num;
    /**
     * Boxed so an absent value stays null; unboxing it without a check throws.
     */
    private Integer hammer;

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

    public Integer getHammer() {
        return hammer;
    }

    public void setHammer(Integer hammer) {
        this.hammer = hammer;
    }
}
