package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.notify.base.GuildBaseInfo;

@Keep
public class GuildBeRemovedNotify extends BaseNotify<GuildBeRemovedNotify.GuildBeRemovedData> {
    @Keep
    public static class GuildBeRemovedData {
        private GuildBaseInfo family;

        public GuildBaseInfo getFamily() {
            return family;
        }

        public void setFamily(GuildBaseInfo family) {
            this.family = family;
        }
    }
}
