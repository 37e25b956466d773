package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoMQTTMedalGottenNotify extends BaseNotify<MoLiaoMQTTMedalGottenNotify.MoLiaoMQTTMedalGottenData> {
    @Keep
    public static class MoLiaoMQTTMedalGottenData {
        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
