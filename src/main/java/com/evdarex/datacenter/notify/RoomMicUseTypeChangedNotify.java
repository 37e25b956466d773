package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomMicUseTypeChangedNotify extends BaseNotify<RoomMicUseTypeChangedNotify.RoomMicUseTypeChangedData> {
    @Keep
    public static class RoomMicUseTypeChangedData {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
