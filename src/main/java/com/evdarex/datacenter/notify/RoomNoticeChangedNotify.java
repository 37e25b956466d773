package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomNoticeChangedNotify extends BaseNotify<RoomNoticeChangedNotify.RoomNoticeChangedData> {
    @Keep
    public static class RoomNoticeChangedData {
        private String notice;

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }
    }
}
