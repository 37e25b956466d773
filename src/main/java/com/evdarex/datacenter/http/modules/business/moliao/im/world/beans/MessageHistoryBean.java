package com.evdarex.datacenter.http.modules.business.moliao.im.world.beans;

import java.util.List;

public class MessageHistoryBean {
    private List<MessageHistoryBean.MessageBean> messages;

    public List<MessageHistoryBean.MessageBean> getMessages() {
        return messages;
    }

    public static class MessageBean {
        private long id;
        private String content;
        private boolean recall;

        public long getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public boolean isRecall() {
            return recall;
        }
    }
}
