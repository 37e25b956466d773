package com.evdarex.datacenter.event;

/**
 * Carries no data; the other side joined the video room.
 */
public final class MoLiaoCallVideoRoomOtherJoinedEvent
{
    public MoLiaoCallVideoRoomOtherJoinedEvent()
    {

    }
}
