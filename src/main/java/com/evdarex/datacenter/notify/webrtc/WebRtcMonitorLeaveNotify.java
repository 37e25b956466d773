/*
 * Notification that a monitoring party has left a call. Its payload carries the call id and the id
 * of the sending user, and it is passed to BaseNotify as the generic payload type.
 */
package com.evdarex.datacenter.notify.webrtc;

import androidx.annotation.Keep;

import com.evdarex.datacenter.notify.BaseNotify;

@Keep
public class WebRtcMonitorLeaveNotify extends BaseNotify<WebRtcMonitorLeaveNotify.WebRtcMonitorLeaveData> {
    @Keep
    public static class WebRtcMonitorLeaveData {
        private long callId;
        private long fromUserId;

        public long getCallId() {
            return callId;
        }

        public long getFromUserId() {
            return fromUserId;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public void setFromUserId(long fromUserId) {
            this.fromUserId = fromUserId;
        }
    }
}
