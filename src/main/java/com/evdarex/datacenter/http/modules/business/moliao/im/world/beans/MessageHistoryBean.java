package com.evdarex.datacenter.http.modules.business.moliao.im.world.beans;

import java.util.List;

public class MessageHistoryBean {
    private List<MessageBean> messages;

    public List<MessageBean> getMessages() {
        return messages;
    }

    public static class MessageBean {
        private long id;
        private boolean recall;
        private String content;

        public long getId() {
            return id;
        }

        public boolean isRecall() {
            return recall;
        }

        public String getContent() {
            return content;
        }
    }
}
