package com.evdarex.datacenter.event;

/**
 * Carries no data; the first frame of the remote video was decoded.
 */
public final class MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent
{
    public MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent()
    {

    }
}
