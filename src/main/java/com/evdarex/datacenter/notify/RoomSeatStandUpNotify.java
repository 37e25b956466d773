package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class RoomSeatStandUpNotify extends BaseNotify<RoomSeatStandUpNotify.RoomSeatStandUpData> {
    @Keep
    public static class RoomSeatStandUpData {
        private TUser user;

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
