package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoIMSystemTipRichTextNotify extends BaseNotify<MoLiaoIMSystemTipRichTextNotify.Data> {
    @Keep
    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
