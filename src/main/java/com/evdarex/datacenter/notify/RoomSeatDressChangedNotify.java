package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;

@Keep
public class RoomSeatDressChangedNotify extends BaseNotify<RoomSeatDressChangedNotify.RoomSeatDressChangedData> {
    @Keep
    public static class RoomSeatDressChangedData {
        private TUser user;
        private int type;
        private int dressType;
        private SeatDressBaseInfo seatDress;

        public int getDressType() {
            return dressType;
        }

        public SeatDressBaseInfo getSeatDress() {
            return seatDress;
        }

        public int getType() {
            return type;
        }

        public TUser getUser() {
            return user;
        }

        public void setDressType(int dressType) {
            this.dressType = dressType;
        }

        public void setSeatDress(SeatDressBaseInfo seatDress) {
            this.seatDress = seatDress;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
