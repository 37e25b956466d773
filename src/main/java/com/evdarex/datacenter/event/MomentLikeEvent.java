package com.evdarex.datacenter.event;

public class MomentLikeEvent
{
    private final long contentId;
    private final boolean like;

    public MomentLikeEvent(long contentId, boolean like)
    {
        this.contentId = contentId;
        this.like = like;
    }

    public long getContentId()
    {
        return contentId;
    }

    public boolean isLike()
    {
        return like;
    }
}
