package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoGreetRewardNotify extends BaseNotify<MoLiaoGreetRewardNotify.MoLiaoGreetRewardData> {
    @Keep
    public static class MoLiaoGreetRewardData {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
