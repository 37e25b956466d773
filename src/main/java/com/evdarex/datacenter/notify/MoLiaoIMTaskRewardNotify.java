package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoIMTaskRewardNotify extends BaseNotify<MoLiaoIMTaskRewardNotify.MoLiaoIMTaskRewardData> {
    @Keep
    public static class MoLiaoIMTaskRewardData {
        private long reward;
        private boolean realPersonTaskCompleted;
        private boolean noviceTaskCompleted;

        public long getReward() {
            return reward;
        }

        public boolean isNoviceTaskCompleted() {
            return noviceTaskCompleted;
        }

        public boolean isRealPersonTaskCompleted() {
            return realPersonTaskCompleted;
        }

        public void setNoviceTaskCompleted(boolean noviceTaskCompleted) {
            this.noviceTaskCompleted = noviceTaskCompleted;
        }

        public void setRealPersonTaskCompleted(boolean realPersonTaskCompleted) {
            this.realPersonTaskCompleted = realPersonTaskCompleted;
        }

        public void setReward(long reward) {
            this.reward = reward;
        }
    }
}
