/*
 * Tracks one gift sent in a room: sender, receiver, gift, unit price and count, plus how much of
 * the count has been shown and when. Identity fields are final, while display progress and lottery
 * fields change through setters. addAmount grows the count and pushes it to LiveData observers.
 */
package com.evdarex.sliao.ui.room.model.beans;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.Objects;

public class RoomGiftBean implements Cloneable {
    private final String id;
    private final long time;//发送时间
    private final TUser sender;//赠送者
    private final TUser receiver;//接受者
    private final ConfigBean.GiftBean gift;//礼物
    private final double giftPrice;//礼物单价
    private int amount;//数量
    private MutableLiveData<Integer> amountLiveData;
    /**
     * The class itself does not keep this at or below amount.
     */
    private int amountShowed;//已经显示的数量
    private long lastShowedTime;//最后一次显示的时间
    private int lottery;//中奖倍数
    private boolean forceBigLottery;
    private final ConfigBean.GiftBean srcGift;//原始的礼物
    private final ConfigBean.DressBean dress;//装扮

    public RoomGiftBean(long time, TUser sender, TUser receiver, ConfigBean.GiftBean gift, double giftPrice, int amount, int amountShowed, long lastShowedTime, int lottery, boolean forceBigLottery, ConfigBean.GiftBean srcGift, ConfigBean.DressBean dress) {
        // Joins the sender id, gift id and receiver id with underscores, using -1 when there is no
        // receiver. For example, sender 12, gift 5 and no receiver give "12_5_-1". A null sender
        // or gift throws NullPointerException here.
        this.id = sender.getUserId() + "_" + gift.getGiftId() + "_" + ((receiver == null) ? -1L : receiver.getUserId());
        this.time = time;
        this.sender = sender;
        this.receiver = receiver;
        this.gift = gift;
        this.giftPrice = giftPrice;
        this.amount = amount;
        // Starts with the initial amount, so observers get a value as soon as they become active.
        this.amountLiveData = new MutableLiveData<>(amount);
        this.amountShowed = amountShowed;
        this.lastShowedTime = lastShowedTime;
        this.lottery = lottery;
        this.forceBigLottery = forceBigLottery;
        this.srcGift = srcGift;
        this.dress = dress;
    }

    /**
     * amount changes at once, but postValue delivers on the main thread later. Several quick calls
     * can merge, so observers may see only the last total.
     */
    public void addAmount(int delta) {
        this.amount += delta;
        this.amountLiveData.postValue(this.amount);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RoomGiftBean that = (RoomGiftBean) o;
        // Compares every field, including the mutable counters and the LiveData reference, which
        // has no equals of its own. A clone therefore never equals its original.
        return time == that.time && Double.compare(that.giftPrice, giftPrice) == 0 && amount == that.amount && amountShowed == that.amountShowed && lastShowedTime == that.lastShowedTime && lottery == that.lottery && forceBigLottery == that.forceBigLottery && Objects.equals(id, that.id) && Objects.equals(sender, that.sender) && Objects.equals(receiver, that.receiver) && Objects.equals(gift, that.gift) && Objects.equals(amountLiveData, that.amountLiveData) && Objects.equals(srcGift, that.srcGift) && Objects.equals(dress, that.dress);
    }

    public int getAmount() {
        return amount;
    }

    public MutableLiveData<Integer> getAmountLiveData() {
        return amountLiveData;
    }

    public int getAmountShowed() {
        return amountShowed;
    }

    public ConfigBean.DressBean getDress() {
        return dress;
    }

    public boolean getForceBigLottery() {
        return forceBigLottery;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public double getGiftPrice() {
        return giftPrice;
    }

    public String getId() {
        return id;
    }

    public long getLastShowedTime() {
        return lastShowedTime;
    }

    public int getLottery() {
        return lottery;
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

    public long getTime() {
        return time;
    }

    @Override
    public int hashCode() {
        // Hashes the mutable counters too. While a bean sits in a hash set or is used as a map
        // key, its amount, shown count, shown time and lottery must not change.
        return Objects.hash(id, time, sender, receiver, gift, giftPrice, amount, amountLiveData, amountShowed, lastShowedTime, lottery, forceBigLottery, srcGift, dress);
    }

    public void setAmountShowed(int amountShowed) {
        this.amountShowed = amountShowed;
    }

    public void setForceBigLottery(boolean forceBigLottery) {
        this.forceBigLottery = forceBigLottery;
    }

    public void setLastShowedTime(long lastShowedTime) {
        this.lastShowedTime = lastShowedTime;
    }

    public void setLottery(int lottery) {
        this.lottery = lottery;
    }

    @Override
    public RoomGiftBean clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so sender, receiver, gifts and dress stay shared
        // with the original.
        RoomGiftBean clone = (RoomGiftBean) super.clone();
        // the copy gets its own live data so observers of the original are not shared
        clone.amountLiveData = new MutableLiveData<>(clone.amount);
        return clone;
    }
}
