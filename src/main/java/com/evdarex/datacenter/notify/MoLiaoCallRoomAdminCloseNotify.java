package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoCallRoomAdminCloseNotify extends BaseNotify<MoLiaoCallRoomAdminCloseNotify.MoLiaoCallRoomAdminCloseData> {
    @Keep
    public static class MoLiaoCallRoomAdminCloseData {
        private long callId;

        public long getCallId() {
            return callId;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }
    }
}
