package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

public class LikeBean {
    private String receivers;
    private int lottery;

    public String getReceivers() {
        return receivers;
    }

    public int getLottery() {
        return lottery;
    }

    public static class ReceiverBean {
        private long giftId;
        private double price;

        public long getGiftId() {
            return giftId;
        }

        public double getPrice() {
            return price;
        }
    }
}
