package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

@Keep
public class BoxOpenedNotify extends BaseNotify<BoxOpenedNotify.BoxOpenedData> {
    @Keep
    public static class BoxOpenedData {
        private TUser user;
        private GiftBaseInfo gift;
        private int num;
        private boolean isWin;

        public GiftBaseInfo getGift() {
            return gift;
        }

        public boolean getIsWin() {
            return isWin;
        }

        public int getNum() {
            return num;
        }

        public TUser getUser() {
            return user;
        }

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }

        public void setIsWin(boolean isWin) {
            this.isWin = isWin;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
