/*
 * Immutable event naming a deleted comment by its id together with the id of its moment.
 */
package com.evdarex.datacenter.event;

public class CommentDeletedEvent
{
    private final long momentId;
    private final long commentId;

    public CommentDeletedEvent(long momentId, long commentId)
    {
        this.momentId = momentId;
        this.commentId = commentId;
    }

    public long getCommentId()
    {
        return commentId;
    }

    public long getMomentId()
    {
        return momentId;
    }
}
