/*
 * Holds a list of comments, each pairing one comment DetailBean with the list of that comment's
 * reply DetailBeans.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean;

import java.util.List;

public class MomentCommentAndReplyListBean {
    private List<CommentBean> comments;

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public static class CommentBean {
        private DetailBean comment;
        /**
         * Two classes named DetailBean are in play. The import binds the short name to the comment
         * package, so the reply type is written with its full package name to avoid a clash.
         */
        private List<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> replies;

        public DetailBean getComment() {
            return comment;
        }

        public List<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> getReplies() {
            return replies;
        }

        public void setComment(DetailBean comment) {
            this.comment = comment;
        }

        public void setReplies(List<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> replies) {
            this.replies = replies;
        }
    }
}
