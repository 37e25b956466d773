package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.notify.base.GiftBaseInfo;

@Keep
public class PersonalSendGiftNotify extends BaseNotify<PersonalSendGiftNotify.PersonalSendGiftData> {
    @Keep
    public static class PersonalSendGiftData {
        private GiftBaseInfo gift;
        private int amount;

        public int getAmount() {
            return amount;
        }

        public GiftBaseInfo getGift() {
            return gift;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }
    }
}
