package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoMQTTAutoGreetStoppedNotify extends BaseNotify<MoLiaoMQTTAutoGreetStoppedNotify.MoLiaoMQTTAutoGreetStoppedData> {
    @Keep
    public static class MoLiaoMQTTAutoGreetStoppedData {
        private long id;
        private int reason;

        public long getId() {
            return id;
        }

        public int getReason() {
            return reason;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setReason(int reason) {
            this.reason = reason;
        }
    }
}
