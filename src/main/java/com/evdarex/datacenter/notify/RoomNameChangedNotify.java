package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomNameChangedNotify extends BaseNotify<RoomNameChangedNotify.RoomNameChangedData> {
    @Keep
    public static class RoomNameChangedData {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
