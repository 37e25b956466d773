/*
 * Notification that a call's recording has been uploaded. Its only payload field is the call id,
 * carried as BaseNotify's generic payload.
 */
package com.evdarex.datacenter.notify.webrtc;

import androidx.annotation.Keep;

import com.evdarex.datacenter.notify.BaseNotify;

@Keep
public class WebRtcRecordUploadedNotify extends BaseNotify<WebRtcRecordUploadedNotify.WebRtcRecordUploadedData> {
    @Keep
    public static class WebRtcRecordUploadedData {
        private long callId;

        public long getCallId() {
            return callId;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }
    }
}
