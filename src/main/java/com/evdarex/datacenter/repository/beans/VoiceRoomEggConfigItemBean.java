/*
 * Pairs a ConfigBean.GiftBean with a double price and orders items by that price from highest to
 * lowest.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceRoomEggConfigItemBean implements Comparable<VoiceRoomEggConfigItemBean>  {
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

    @Override
    public int compareTo(VoiceRoomEggConfigItemBean o) {
        // Reversed order: prices 5.0 against 2.0 give 3.0, so -1 is returned and the 5.0 item
        // sorts first; if either price is NaN both tests fail and 0 is returned.
        if( this.price -  o.price < 0 ) {
            return 1;
        } else if ( this.price - o.price > 0) {
            return -1;
        } else {
            return 0;
        }
    }
}
