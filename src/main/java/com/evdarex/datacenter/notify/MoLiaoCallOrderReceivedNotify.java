package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class MoLiaoCallOrderReceivedNotify extends BaseNotify<MoLiaoCallOrderReceivedNotify.MoLiaoCallOrderReceivedData> {
    /**
     * consumerUserId is the paying side of the call; it is null when the server does not name one.
     */
    @Keep
    public static class MoLiaoCallOrderReceivedData {
        private long callId;
        private int type;
        private TUser user;
        private long endTime;
        private int from;
        private Long consumerUserId;

        public long getCallId() {
            return callId;
        }

        public Long getConsumerUserId() {
            return consumerUserId;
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

        public void setConsumerUserId(Long consumerUserId) {
            this.consumerUserId = consumerUserId;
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
