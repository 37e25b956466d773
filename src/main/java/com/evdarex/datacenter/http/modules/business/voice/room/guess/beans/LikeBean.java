package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

public class LikeBean {
    private int lottery;
    private ReceiverBean[] receivers;

    public int getLottery() {
        return lottery;
    }

    public ReceiverBean[] getReceivers() {
        return receivers;
    }

    public static class ReceiverBean {
        private double price;
        private long giftId;

        public double getPrice() {
            return price;
        }

        public long getGiftId() {
            return giftId;
        }
    }
}
