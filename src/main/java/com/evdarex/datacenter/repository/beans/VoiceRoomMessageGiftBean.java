/*
 * Chat-message model for a gift: sender, receiver, gift, count, and a second gift reference named
 * srcGift, on top of the base message fields. equals and hashCode combine the base results with
 * all five local fields, so any differing field, srcGift included, makes two messages unequal.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.Objects;

public class VoiceRoomMessageGiftBean extends VoiceRoomMessageBaseBean {
    private TUser sender;
    private TUser receiver;
    private ConfigBean.GiftBean gift;
    private int num;
    private ConfigBean.GiftBean srcGift;

    /**
     * Exact-class check, then base equality, then num by value and the four references with
     * Objects.equals, which treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        VoiceRoomMessageGiftBean that = (VoiceRoomMessageGiftBean) o;
        return num == that.num && Objects.equals(sender, that.sender) && Objects.equals(receiver, that.receiver) && Objects.equals(gift, that.gift) && Objects.equals(srcGift, that.srcGift);
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public int getNum() {
        return num;
    }

    public TUser getReceiver() {
        return receiver;
    }

    public TUser getSender() {
        return sender;
    }

    public ConfigBean.GiftBean getSrcGift() {
        return srcGift;
    }

    /**
     * Uses the same five fields as equals plus super.hashCode, so the equals and hashCode contract
     * holds.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), sender, receiver, gift, num, srcGift);
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setReceiver(TUser receiver) {
        this.receiver = receiver;
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public void setSrcGift(ConfigBean.GiftBean srcGift) {
        this.srcGift = srcGift;
    }
}
