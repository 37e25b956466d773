package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoMQTTCallCanceledNotify extends BaseNotify<MoLiaoMQTTCallCanceledNotify.MoLiaoMQTTCallCanceledData> {
    @Keep
    public static class MoLiaoMQTTCallCanceledData {
        private long callId;

        public long getCallId() {
            return callId;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }
    }
}
