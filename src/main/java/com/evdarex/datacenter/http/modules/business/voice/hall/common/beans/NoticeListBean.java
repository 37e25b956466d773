package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

public class NoticeListBean {
    private NoticeBean[] notices;

    public NoticeBean[] getNotices() {
        return notices;
    }

    public static class NoticeBean {
        private long id;
        private long startTime;
        private long endTime;
        private long interval;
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

        public long getInterval() {
            return interval;
        }

        public String getContent() {
            return content;
        }
    }
}
