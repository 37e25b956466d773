package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

/**
 * A dress offered in the shop: the good to buy, its price, how long the dress lasts and the dress.
 */
public class VoiceDressShopItemBean {
    private long goodsId;
    private double price;
    private long time;
    private ConfigBean.DressBean dress;

    public long getGoodsId() {
        return goodsId;
    }

    public double getPrice() {
        return price;
    }

    public long getTime() {
        return time;
    }

    public ConfigBean.DressBean getDress() {
        return dress;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDress(ConfigBean.DressBean dress) {
        this.dress = dress;
    }
}
