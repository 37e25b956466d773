package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoIMGroupGiftSentNotify extends BaseNotify<MoLiaoIMGroupGiftSentNotify.Data> {
    /**
     * receiver is the user id of the member the gift went to.
     */
    @Keep
    public static class Data {
        private long giftId;
        private int giftNum;
        private long receiver;

        public long getGiftId() {
            return giftId;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public long getReceiver() {
            return receiver;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public void setReceiver(long receiver) {
            this.receiver = receiver;
        }
    }
}
