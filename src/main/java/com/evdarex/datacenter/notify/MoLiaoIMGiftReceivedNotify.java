package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class MoLiaoIMGiftReceivedNotify extends BaseNotify<MoLiaoIMGiftReceivedNotify.MoLiaoIMGiftReceivedData> {
    @Keep
    public static class MoLiaoIMGiftReceivedData {
        private TUser from;
        private int charm;
        private long income;

        public int getCharm() {
            return charm;
        }

        public TUser getFrom() {
            return from;
        }

        public long getIncome() {
            return income;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }

        public void setFrom(TUser from) {
            this.from = from;
        }

        public void setIncome(long income) {
            this.income = income;
        }
    }
}
