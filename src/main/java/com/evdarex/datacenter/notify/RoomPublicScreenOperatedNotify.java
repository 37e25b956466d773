package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomPublicScreenOperatedNotify extends BaseNotify<RoomPublicScreenOperatedNotify.RoomPublicScreenOperatedData> {
    @Keep
    public static class RoomPublicScreenOperatedData {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
