package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomTimerTimeAddedNotify extends BaseNotify<RoomTimerTimeAddedNotify.RoomTimerTimeAddedData> {
    @Keep
    public static class RoomTimerTimeAddedData {
        private long endTime;

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }
}
