/*
 * Carries the payload for a gift sent in chat: which gift, how many, and whether it counts as a
 * normal or a heartbeat gift.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class MoLiaoIMGiftSentNotify extends BaseNotify<MoLiaoIMGiftSentNotify.Data>{
    @Keep
    public static class Data{
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_HEARTBEAT = 1;

        /**
         * SOURCE retention means only lint checks uses of Type. TYPE_NORMAL is 0, which is also
         * what type holds before setType is called.
         */
        @IntDef({TYPE_NORMAL, TYPE_HEARTBEAT})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type{
        }

        private long giftId;
        private int giftNum;
        private int type;

        public long getGiftId() {
            return giftId;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public int getType() {
            return type;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
