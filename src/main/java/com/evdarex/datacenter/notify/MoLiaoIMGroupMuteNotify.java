package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoIMGroupMuteNotify extends BaseNotify<MoLiaoIMGroupMuteNotify.Data> {
    /**
     * user is the id of the member whose mute state changed.
     */
    @Keep
    public static class Data {
        private long user;
        private boolean muted;

        public long getUser() {
            return user;
        }

        public boolean isMuted() {
            return muted;
        }

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        public void setUser(long user) {
            this.user = user;
        }
    }
}
