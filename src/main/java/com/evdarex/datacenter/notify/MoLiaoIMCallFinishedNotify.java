/*
 * Carries the payload of a finished call: the caller's id, the duration, the users at each end and
 * an int type.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 通话结束
 */
@Keep
public class MoLiaoIMCallFinishedNotify extends BaseNotify<MoLiaoIMCallFinishedNotify.MoLiaoIMCallFinishedData>{
    @Keep
    public static class MoLiaoIMCallFinishedData {
        private long callerId;
        /**
         * As a primitive long, duration reads 0 until setDuration is called, so a zero does not
         * prove the call lasted no time.
         */
        private long duration;
        /**
         * from and to are stored as given, and each stays null if its setter is never called.
         */
        private TUser from;
        private TUser to;
        private int type;

        public long getCallerId() {
            return callerId;
        }

        public long getDuration() {
            return duration;
        }

        public TUser getFrom() {
            return from;
        }

        public TUser getTo() {
            return to;
        }

        public int getType() {
            return type;
        }

        public void setCallerId(long callerId) {
            this.callerId = callerId;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setFrom(TUser from) {
            this.from = from;
        }

        public void setTo(TUser to) {
            this.to = to;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
