package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class MoLiaoMQTTRecommendCallOrderReceivedNotify extends BaseNotify<MoLiaoMQTTRecommendCallOrderReceivedNotify.MoLiaoMQTTRecommendCallOrderReceivedData> {
    /**
     * countdown is how long, in milliseconds before endTime, the order is still worth showing.
     */
    @Keep
    public static class MoLiaoMQTTRecommendCallOrderReceivedData {
        private long callId;
        private int type;
        private TUser user;
        private long endTime;
        private long countdown;
        private int from;

        public long getCallId() {
            return callId;
        }

        public long getCountdown() {
            return countdown;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getFrom() {
            return from;
        }

        public int getType() {
            return type;
        }

        public TUser getUser() {
            return user;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public void setCountdown(long countdown) {
            this.countdown = countdown;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
