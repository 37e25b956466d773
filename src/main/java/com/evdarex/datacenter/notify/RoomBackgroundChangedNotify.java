package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomBackgroundChangedNotify extends BaseNotify<RoomBackgroundChangedNotify.RoomBackgroundChangedData> {
    @Keep
    public static class RoomBackgroundChangedData {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
