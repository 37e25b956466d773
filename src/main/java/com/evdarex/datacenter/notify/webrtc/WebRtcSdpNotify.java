/*
 * Notification that carries one WebRTC session description for a call: the sender, the call id,
 * the SDP type string and the SDP body. The payload class is the generic argument to BaseNotify.
 */
package com.evdarex.datacenter.notify.webrtc;

import androidx.annotation.Keep;

import com.evdarex.datacenter.notify.BaseNotify;

@Keep
public class WebRtcSdpNotify extends BaseNotify<WebRtcSdpNotify.WebRtcSdpData> {
    @Keep
    public static class WebRtcSdpData {
        private long fromUserId;
        private long callId;
        /**
         * The type is kept as a free string, not a code, and is passed along with the sdp text
         * unchanged.
         */
        private String type;
        private String sdp;

        public long getCallId() {
            return callId;
        }

        public long getFromUserId() {
            return fromUserId;
        }

        public String getSdp() {
            return sdp;
        }

        public String getType() {
            return type;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public void setFromUserId(long fromUserId) {
            this.fromUserId = fromUserId;
        }

        public void setSdp(String sdp) {
            this.sdp = sdp;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
