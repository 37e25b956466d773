package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoCallRoomPornNotify extends BaseNotify<MoLiaoCallRoomPornNotify.MoLiaoCallRoomPornData> {
    /**
     * The flags and the release time are boxed: a field the server leaves out stays null.
     */
    @Keep
    public static class MoLiaoCallRoomPornData {
        private long callId;
        private Boolean kill;
        private Boolean release;
        private Long releaseTime;
        private String tips;

        public long getCallId() {
            return callId;
        }

        public Boolean getKill() {
            return kill;
        }

        public Boolean getRelease() {
            return release;
        }

        public Long getReleaseTime() {
            return releaseTime;
        }

        public String getTips() {
            return tips;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public void setKill(Boolean kill) {
            this.kill = kill;
        }

        public void setRelease(Boolean release) {
            this.release = release;
        }

        public void setReleaseTime(Long releaseTime) {
            this.releaseTime = releaseTime;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }
}
