package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

public class GiftBagBean {
    private ReceiverBean[] receivers;
    private double price;
    private int lottery;

    public ReceiverBean[] getReceivers() {
        return receivers;
    }

    public double getPrice() {
        return price;
    }

    public int getLottery() {
        return lottery;
    }

    public static class ReceiverBean {
        private double price;
        private long giftId;
        private long userId;

        public double getPrice() {
            return price;
        }

        public long getGiftId() {
            return giftId;
        }

        public long getUserId() {
            return userId;
        }
    }
}
