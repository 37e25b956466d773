package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomTimerOperatedNotify extends BaseNotify<RoomTimerOperatedNotify.RoomTimerOperatedData> {
    @Keep
    public static class RoomTimerOperatedData {
        private int type;
        private long endTime;

        public long getEndTime() {
            return endTime;
        }

        public int getType() {
            return type;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
