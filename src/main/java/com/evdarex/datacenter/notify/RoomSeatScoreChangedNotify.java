package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class RoomSeatScoreChangedNotify extends BaseNotify<RoomSeatScoreChangedNotify.RoomSeatScoreChangedData> {
    @Keep
    public static class RoomSeatScoreChangedData {
        private TUser user;
        private long amount;

        public long getAmount() {
            return amount;
        }

        public TUser getUser() {
            return user;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
