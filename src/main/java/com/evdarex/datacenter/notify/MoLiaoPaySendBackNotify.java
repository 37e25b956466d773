package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoPaySendBackNotify extends BaseNotify<MoLiaoPaySendBackNotify.MoLiaoPaySendBackData> {
    @Keep
    public static class MoLiaoPaySendBackData {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
