package com.evdarex.datacenter.repository.beans;

/**
 * The good that buys hammers for the golden eggs game, and its price.
 */
public class VoiceRoomEggHammerGoodsInfoBean {
    private long goodsId;
    private double price;

    public long getGoodsId() {
        return goodsId;
    }

    public double getPrice() {
        return price;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
