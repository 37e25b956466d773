/*
 * Notification whose payload is one WebRTC ICE candidate for a call: who sent it, the call id, and
 * the candidate string with its SDP media id and m-line index. The payload type is the generic
 * argument to BaseNotify.
 */
package com.evdarex.datacenter.notify.webrtc;

import androidx.annotation.Keep;

import com.evdarex.datacenter.notify.BaseNotify;

@Keep
public class WebRtcIceNotify extends BaseNotify<WebRtcIceNotify.WebRtcIceData> {
    @Keep
    public static class WebRtcIceData {
        private long fromUserId;
        private long callId;
        private String candidate;
        /**
         * Together with sdpMid and candidate, this makes up the three parts of a WebRTC ICE
         * candidate.
         */
        private int sdpMLineIndex;
        private String sdpMid;

        public long getCallId() {
            return callId;
        }

        public String getCandidate() {
            return candidate;
        }

        public long getFromUserId() {
            return fromUserId;
        }

        public int getSdpMLineIndex() {
            return sdpMLineIndex;
        }

        public String getSdpMid() {
            return sdpMid;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public void setCandidate(String candidate) {
            this.candidate = candidate;
        }

        public void setFromUserId(long fromUserId) {
            this.fromUserId = fromUserId;
        }

        public void setSdpMLineIndex(int sdpMLineIndex) {
            this.sdpMLineIndex = sdpMLineIndex;
        }

        public void setSdpMid(String sdpMid) {
            this.sdpMid = sdpMid;
        }
    }
}
