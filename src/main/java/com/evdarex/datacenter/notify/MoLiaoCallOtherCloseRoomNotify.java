package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoCallOtherCloseRoomNotify extends BaseNotify<MoLiaoCallOtherCloseRoomNotify.MoLiaoCallOtherCloseRoomData> {
    @Keep
    public static class MoLiaoCallOtherCloseRoomData {
        private long callId;

        public long getCallId() {
            return callId;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }
    }
}
