package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoMQTTInvitationRewardNotify extends BaseNotify<MoLiaoMQTTInvitationRewardNotify.MoLiaoMQTTInvitationRewardData> {
    @Keep
    public static class MoLiaoMQTTInvitationRewardData {
        private long amount;

        public long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }
    }
}
