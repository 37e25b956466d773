package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoMQTTIntimacyLevelUpNotify extends BaseNotify<MoLiaoMQTTIntimacyLevelUpNotify.Data> {
    @Keep
    public static class Data {
        private long userId;
        private double intimacy;

        public double getIntimacy() {
            return intimacy;
        }

        public long getUserId() {
            return userId;
        }

        public void setIntimacy(double intimacy) {
            this.intimacy = intimacy;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
