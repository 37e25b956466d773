package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoGreetRewardSendBackNotify extends BaseNotify<MoLiaoGreetRewardSendBackNotify.MoLiaoGreetRewardSendBackData> {
    @Keep
    public static class MoLiaoGreetRewardSendBackData {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
