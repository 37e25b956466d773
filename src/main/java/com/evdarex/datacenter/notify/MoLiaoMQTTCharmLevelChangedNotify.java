package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoMQTTCharmLevelChangedNotify extends BaseNotify<MoLiaoMQTTCharmLevelChangedNotify.MoLiaoMQTTCharmLevelChangedData> {
    @Keep
    public static class MoLiaoMQTTCharmLevelChangedData {
        private int charmLevel;

        public int getCharmLevel() {
            return charmLevel;
        }

        public void setCharmLevel(int charmLevel) {
            this.charmLevel = charmLevel;
        }
    }
}
