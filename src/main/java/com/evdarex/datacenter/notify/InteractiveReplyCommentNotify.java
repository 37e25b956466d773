package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class InteractiveReplyCommentNotify extends BaseNotify<InteractiveReplyCommentNotify.InteractiveReplyCommentData> {
    @Keep
    public static class InteractiveReplyCommentData {
        private TUser user;
        private long contentId;
        private long commentId;
        private long replyId;

        public long getCommentId() {
            return commentId;
        }

        public long getContentId() {
            return contentId;
        }

        public long getReplyId() {
            return replyId;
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

        public void setReplyId(long replyId) {
            this.replyId = replyId;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
