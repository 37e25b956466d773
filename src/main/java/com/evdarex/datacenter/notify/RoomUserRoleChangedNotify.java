package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class RoomUserRoleChangedNotify extends BaseNotify<RoomUserRoleChangedNotify.RoomUserRoleChangedData> {
    @Keep
    public static class RoomUserRoleChangedData {
        private TUser user;
        private int type;

        public int getType() {
            return type;
        }

        public TUser getUser() {
            return user;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
