package com.evdarex.datacenter.event;

/**
 * Carries no data; the other side joined the voice room.
 */
public final class MoLiaoCallVoiceRoomOtherJoinedEvent
{
    public MoLiaoCallVoiceRoomOtherJoinedEvent()
    {

    }
}
