package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoFateRewardSendBackNotify extends BaseNotify<MoLiaoFateRewardSendBackNotify.MoLiaoFateRewardSendBackData> {
    @Keep
    public static class MoLiaoFateRewardSendBackData {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
