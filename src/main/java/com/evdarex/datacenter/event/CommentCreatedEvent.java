/*
 * Immutable event that pairs a moment id with a newly created comment bean, so listeners know
 * which moment the comment belongs to.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MomentCommentAndReplyListBean;

public class CommentCreatedEvent
{
    private final long momentId;
    /**
     * Stored as passed, without copying.
     */
    private final MomentCommentAndReplyListBean.CommentBean comment;

    public CommentCreatedEvent(long momentId, MomentCommentAndReplyListBean.CommentBean comment)
    {
        this.momentId = momentId;
        this.comment = comment;
    }

    public MomentCommentAndReplyListBean.CommentBean getComment()
    {
        return comment;
    }

    public long getMomentId()
    {
        return momentId;
    }
}
