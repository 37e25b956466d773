package com.evdarex.datacenter.event;

public class VoiceRoomLeavedEvent
{
    private final int reason;

    public VoiceRoomLeavedEvent(int reason)
    {
        this.reason = reason;
    }

    public int getReason()
    {
        return reason;
    }
}
