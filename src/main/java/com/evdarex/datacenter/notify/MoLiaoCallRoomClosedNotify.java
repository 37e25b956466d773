package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoCallRoomClosedNotify extends BaseNotify<MoLiaoCallRoomClosedNotify.MoLiaoCallRoomClosedData> {
    @Keep
    public static class MoLiaoCallRoomClosedData {
        private long callId;

        public long getCallId() {
            return callId;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }
    }
}
