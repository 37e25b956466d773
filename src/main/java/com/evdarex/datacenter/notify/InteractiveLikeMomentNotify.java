package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class InteractiveLikeMomentNotify extends BaseNotify<InteractiveLikeMomentNotify.InteractiveLikeMomentData> {
    @Keep
    public static class InteractiveLikeMomentData {
        private TUser user;
        private long contentId;

        public long getContentId() {
            return contentId;
        }

        public TUser getUser() {
            return user;
        }

        public void setContentId(long contentId) {
            this.contentId = contentId;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
