/*
 * Immutable event that identifies a removed reply by three primitive ids: the moment, the comment
 * under it and the reply itself. None of them can be null.
 */
package com.evdarex.datacenter.event;

public class ReplyDeletedEvent
{
    private final long momentId;
    private final long commentId;
    private final long replyId;

    public ReplyDeletedEvent(long momentId, long commentId, long replyId)
    {
        this.momentId = momentId;
        this.commentId = commentId;
        this.replyId = replyId;
    }

    public long getCommentId()
    {
        return commentId;
    }

    public long getMomentId()
    {
        return momentId;
    }

    public long getReplyId()
    {
        return replyId;
    }
}
