package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomCounterOperatedNotify extends BaseNotify<RoomCounterOperatedNotify.RoomCounterOperatedData> {
    @Keep
    public static class RoomCounterOperatedData {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
