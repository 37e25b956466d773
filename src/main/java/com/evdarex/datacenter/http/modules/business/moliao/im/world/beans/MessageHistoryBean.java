package com.evdarex.datacenter.http.modules.business.moliao.im.world.beans;

import java.util.List;

public class MessageHistoryBean {
    private List<com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.MessageHistoryBean.MessageBean> messages;

    public List<com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.MessageHistoryBean.MessageBean> getMessages() {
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
