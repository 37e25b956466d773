package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoMQTTPromptNotify extends BaseNotify<MoLiaoMQTTPromptNotify.Data> {
    /**
     * gender is boxed: a prompt meant for every user has none.
     */
    @Keep
    public static class Data {
        private String content;
        private Integer gender;

        public String getContent() {
            return content;
        }

        public Integer getGender() {
            return gender;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setGender(Integer gender) {
            this.gender = gender;
        }
    }
}
