package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class SystemNoticeNotify extends BaseNotify<SystemNoticeNotify.SystemNoticeData> {
    @Keep
    public static class SystemNoticeData {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
