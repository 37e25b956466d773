package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

public class GiftBagBean {
    private GiftBagBean.ReceiverBean[] receivers;
    private double price;
    private int lottery;

    public GiftBagBean.ReceiverBean[] getReceivers() {
        return receivers;
    }

    public double getPrice() {
        return price;
    }

    public int getLottery() {
        return lottery;
    }

    public static class ReceiverBean {
        private long giftId;
        private double price;
        private long userId;

        public long getGiftId() {
            return giftId;
        }

        public double getPrice() {
            return price;
        }

        public long getUserId() {
            return userId;
        }
    }
}
