package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoMQTTLevelChangedNotify extends BaseNotify<MoLiaoMQTTLevelChangedNotify.MoLiaoMQTTLevelChangedData> {
    @Keep
    public static class MoLiaoMQTTLevelChangedData {
        private int level;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
