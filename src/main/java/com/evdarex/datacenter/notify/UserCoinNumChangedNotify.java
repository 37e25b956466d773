package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class UserCoinNumChangedNotify extends BaseNotify<UserCoinNumChangedNotify.UserCoinNumChangedData> {
    @Keep
    public static class UserCoinNumChangedData {
        private int coinId;
        private long num;

        public int getCoinId() {
            return coinId;
        }

        public long getNum() {
            return num;
        }

        public void setCoinId(int coinId) {
            this.coinId = coinId;
        }

        public void setNum(long num) {
            this.num = num;
        }
    }
}
