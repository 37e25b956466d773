package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

public class GiftBagBean {
    private int lottery;
    private GiftBean gift;

    public int getLottery() {
        return lottery;
    }

    public GiftBean getGift() {
        return gift;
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
