package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoCallConsumerWillNotEnoughMoneyNotify extends BaseNotify<MoLiaoCallConsumerWillNotEnoughMoneyNotify.MoLiaoCallConsumerWillNotEnoughMoneyData> {
    @Keep
    public static class MoLiaoCallConsumerWillNotEnoughMoneyData {
        private long callId;

        public long getCallId() {
            return callId;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }
    }
}
