package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.DressBaseInfo;

@Keep
public class MessageExpressNotify extends BaseNotify<MessageExpressNotify.MessageExpressData> {
    @Keep
    public static class MessageExpressData {
        private TUser sender;
        private int type;
        private DressBaseInfo[] dresses;

        public DressBaseInfo[] getDresses() {
            return dresses;
        }

        public TUser getSender() {
            return sender;
        }

        public int getType() {
            return type;
        }

        public void setDresses(DressBaseInfo[] dresses) {
            this.dresses = dresses;
        }

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
