/*
 * Notification asking for a call recording to be retried. Its payload is the call id plus a record
 * token, and it is passed to BaseNotify as the generic payload type.
 */
package com.evdarex.datacenter.notify.webrtc;

import androidx.annotation.Keep;

import com.evdarex.datacenter.notify.BaseNotify;

@Keep
public class WebRtcRecordRetryNotify extends BaseNotify<WebRtcRecordRetryNotify.WebRtcRecordRetryData> {
    @Keep
    public static class WebRtcRecordRetryData {
        private long callId;
        private String recordToken;

        public long getCallId() {
            return callId;
        }

        public String getRecordToken() {
            return recordToken;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public void setRecordToken(String recordToken) {
            this.recordToken = recordToken;
        }
    }
}
