package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomHotChangedNotify extends BaseNotify<RoomHotChangedNotify.RoomHotChangedData> {
    @Keep
    public static class RoomHotChangedData {
        private long hot;

        public long getHot() {
            return hot;
        }

        public void setHot(long hot) {
            this.hot = hot;
        }
    }
}
