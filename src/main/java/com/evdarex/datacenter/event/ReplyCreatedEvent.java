/*
 * Immutable event for a new reply: it locates the reply by moment id and comment id and carries
 * the reply's detail bean plus its id.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean;

public class ReplyCreatedEvent
{
    private final long momentId;
    private final long commentId;
    /**
     * Boxed, unlike the other two ids, so callers may pass null, and getReplyId returns it as
     * given.
     */
    private final Long replyId;
    private final DetailBean reply;

    public ReplyCreatedEvent(long momentId, long commentId, Long replyId, DetailBean reply)
    {
        this.momentId = momentId;
        this.commentId = commentId;
        this.replyId = replyId;
        this.reply = reply;
    }

    public long getCommentId()
    {
        return commentId;
    }

    public long getMomentId()
    {
        return momentId;
    }

    public DetailBean getReply()
    {
        return reply;
    }

    public Long getReplyId()
    {
        return replyId;
    }
}
