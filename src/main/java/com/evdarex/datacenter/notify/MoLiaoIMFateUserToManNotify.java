package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoIMFateUserToManNotify extends BaseNotify<MoLiaoIMFateUserToManNotify.MoLiaoIMFateUserToManData> {
    @Keep
    public static class MoLiaoIMFateUserToManData {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
