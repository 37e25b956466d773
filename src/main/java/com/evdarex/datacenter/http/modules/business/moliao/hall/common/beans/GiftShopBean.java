package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

public class GiftShopBean {
    private GiftShopBean.GiftBean gift;
    private int lottery;

    public GiftShopBean.GiftBean getGift() {
        return gift;
    }

    public int getLottery() {
        return lottery;
    }

    public static class GiftBean {
        private long id;
        private double price;

        public long getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }
    }
}
