package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class InteractiveCommentNotify extends BaseNotify<InteractiveCommentNotify.InteractiveCommentData> {
    @Keep
    public static class InteractiveCommentData {
        private TUser user;
        private long contentId;
        private long commentId;

        public long getCommentId() {
            return commentId;
        }

        public long getContentId() {
            return contentId;
        }

        public TUser getUser() {
            return user;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public void setContentId(long contentId) {
            this.contentId = contentId;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
