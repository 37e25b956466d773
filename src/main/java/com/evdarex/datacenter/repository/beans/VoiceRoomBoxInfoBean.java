/*
 * Groups one record's id, two TUser references, a ConfigBean.GiftBean, counts, a price and a state
 * code; every field is written and read only through its setter and getter, so unset fields keep
 * the Java defaults of 0, 0.0 or null.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceRoomBoxInfoBean {
    private long id;
    /**
     * user and winner are independent references; nothing here makes them differ or requires
     * either to be set.
     */
    private TUser user;
    private TUser winner;
    private ConfigBean.GiftBean gift;
    private int openUsers;
    private double price;
    /**
     * No named values for state exist here; any int is stored as given.
     */
    private int state;
    private int giftNum;

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public long getId() {
        return id;
    }

    public int getOpenUsers() {
        return openUsers;
    }

    public double getPrice() {
        return price;
    }

    public int getState() {
        return state;
    }

    public TUser getUser() {
        return user;
    }

    public TUser getWinner() {
        return winner;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOpenUsers(int openUsers) {
        this.openUsers = openUsers;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public void setWinner(TUser winner) {
        this.winner = winner;
    }
}
