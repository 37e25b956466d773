package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class InteractiveReplyReplyNotify extends BaseNotify<InteractiveReplyReplyNotify.InteractiveReplyReplyData> {
    @Keep
    public static class InteractiveReplyReplyData {
        private TUser user;
        private long contentId;
        private long replyId;
        private long srcReplyId;

        public long getContentId() {
            return contentId;
        }

        public long getReplyId() {
            return replyId;
        }

        public long getSrcReplyId() {
            return srcReplyId;
        }

        public TUser getUser() {
            return user;
        }

        public void setContentId(long contentId) {
            this.contentId = contentId;
        }

        public void setReplyId(long replyId) {
            this.replyId = replyId;
        }

        public void setSrcReplyId(long srcReplyId) {
            this.srcReplyId = srcReplyId;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
