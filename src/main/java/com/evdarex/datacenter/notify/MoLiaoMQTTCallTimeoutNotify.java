package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoMQTTCallTimeoutNotify extends BaseNotify<MoLiaoMQTTCallTimeoutNotify.Data> {
    @Keep
    public static class Data {
        private long callId;

        public long getCallId() {
            return callId;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }
    }
}
