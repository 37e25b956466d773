package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoCallRefusedNotify extends BaseNotify<MoLiaoCallRefusedNotify.MoLiaoCallRefusedData> {
    @Keep
    public static class MoLiaoCallRefusedData {
        private long callId;

        public long getCallId() {
            return callId;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }
    }
}
