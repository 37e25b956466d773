package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

@Keep
public class RoomSendGiftAllMicNotify extends BaseNotify<RoomSendGiftAllMicNotify.RoomSendGiftAllMicData> {
    @Keep
    public static class RoomSendGiftAllMicData {
        private TUser sender;
        private GiftBaseInfo gift;
        private int amount;
        private double price;
        private int lottery;

        public int getAmount() {
            return amount;
        }

        public GiftBaseInfo getGift() {
            return gift;
        }

        public int getLottery() {
            return lottery;
        }

        public double getPrice() {
            return price;
        }

        public TUser getSender() {
            return sender;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }

        public void setLottery(int lottery) {
            this.lottery = lottery;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setSender(TUser sender) {
            this.sender = sender;
        }
    }
}
