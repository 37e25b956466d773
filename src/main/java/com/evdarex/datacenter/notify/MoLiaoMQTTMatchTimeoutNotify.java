package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoMQTTMatchTimeoutNotify extends BaseNotify<MoLiaoMQTTMatchTimeoutNotify.MoLiaoMQTTMatchTimeoutData> {
    @Keep
    public static class MoLiaoMQTTMatchTimeoutData {
        private long matchId;

        public long getMatchId() {
            return matchId;
        }

        public void setMatchId(long matchId) {
            this.matchId = matchId;
        }
    }
}
