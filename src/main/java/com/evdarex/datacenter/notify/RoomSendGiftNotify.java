package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

@Keep
public class RoomSendGiftNotify extends BaseNotify<RoomSendGiftNotify.RoomSendGiftData> {
    /**
     * srcGift is the gift that was picked when it differs from the gift sent; it is null otherwise.
     */
    @Keep
    public static class RoomSendGiftData {
        private TUser sender;
        private TUser receiver;
        private GiftBaseInfo gift;
        private GiftBaseInfo srcGift;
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

        public TUser getReceiver() {
            return receiver;
        }

        public TUser getSender() {
            return sender;
        }

        public GiftBaseInfo getSrcGift() {
            return srcGift;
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

        public void setReceiver(TUser receiver) {
            this.receiver = receiver;
        }

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public void setSrcGift(GiftBaseInfo srcGift) {
            this.srcGift = srcGift;
        }
    }
}
