package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomAllMicOperatedNotify extends BaseNotify<RoomAllMicOperatedNotify.RoomAllMicOperatedData> {
    @Keep
    public static class RoomAllMicOperatedData {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
