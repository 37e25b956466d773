package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomPasswordOperatedNotify extends BaseNotify<RoomPasswordOperatedNotify.RoomPasswordOperatedData> {
    @Keep
    public static class RoomPasswordOperatedData {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
