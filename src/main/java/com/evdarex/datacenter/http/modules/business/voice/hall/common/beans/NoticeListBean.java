package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

public class NoticeListBean {
    public static class NoticeBean {
        private long id;
        private long startTime;
        private long endTime;
        private String interval;
        private String content;

        public long getId() {
            return id;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getInterval() {
            return interval;
        }

        public String getContent() {
            return content;
        }
    }
}
