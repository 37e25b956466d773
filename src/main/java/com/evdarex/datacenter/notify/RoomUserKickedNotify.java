package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class RoomUserKickedNotify extends BaseNotify<RoomUserKickedNotify.RoomUserKickedData> {
    @Keep
    public static class RoomUserKickedData {
        private TUser user;

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
