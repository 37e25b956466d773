package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class MoLiaoMQTTRecommendVideoCallNotify extends BaseNotify<MoLiaoMQTTRecommendVideoCallNotify.Data> {
    @Keep
    public static class Data {
        private long notifyId;
        private TUser user;
        private long endTime;

        public long getEndTime() {
            return endTime;
        }

        public long getNotifyId() {
            return notifyId;
        }

        public TUser getUser() {
            return user;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setNotifyId(long notifyId) {
            this.notifyId = notifyId;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
