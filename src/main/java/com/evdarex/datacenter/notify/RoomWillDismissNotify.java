package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomWillDismissNotify extends BaseNotify<RoomWillDismissNotify.RoomWillDismissData> {
    @Keep
    public static class RoomWillDismissData {
        private long time;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
