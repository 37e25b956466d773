package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.DressBaseInfo;

@Keep
public class MessageTextNotify extends BaseNotify<MessageTextNotify.MessageTextData> {
    @Keep
    public static class MessageTextData {
        private TUser sender;
        private String content;
        private DressBaseInfo[] dresses;

        public String getContent() {
            return content;
        }

        public DressBaseInfo[] getDresses() {
            return dresses;
        }

        public TUser getSender() {
            return sender;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDresses(DressBaseInfo[] dresses) {
            this.dresses = dresses;
        }

        public void setSender(TUser sender) {
            this.sender = sender;
        }
    }
}
