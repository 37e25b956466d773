package com.evdarex.datacenter.event;

public class VoiceServerStateChangedEvent
{
    private final int state;

    public VoiceServerStateChangedEvent(int state)
    {
        this.state = state;
    }

    public int getState()
    {
        return state;
    }
}
