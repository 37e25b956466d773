package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomSeatBossOperatedNotify extends BaseNotify<RoomSeatBossOperatedNotify.RoomSeatBossOperatedData> {
    @Keep
    public static class RoomSeatBossOperatedData {
        private int seat;
        private int type;

        public int getSeat() {
            return seat;
        }

        public int getType() {
            return type;
        }

        public void setSeat(int seat) {
            this.seat = seat;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
