package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class RoomMatchRoomClosedNotify extends BaseNotify<RoomMatchRoomClosedNotify.RoomMatchRoomClosedData> {
    @Keep
    public static class RoomMatchRoomClosedData {
        private TUser server;
        private TUser customer;
        private long duration;
        private long income;
        private long payout;

        public TUser getCustomer() {
            return customer;
        }

        public long getDuration() {
            return duration;
        }

        public long getIncome() {
            return income;
        }

        public long getPayout() {
            return payout;
        }

        public TUser getServer() {
            return server;
        }

        public void setCustomer(TUser customer) {
            this.customer = customer;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setIncome(long income) {
            this.income = income;
        }

        public void setPayout(long payout) {
            this.payout = payout;
        }

        public void setServer(TUser server) {
            this.server = server;
        }
    }
}
