package com.evdarex.datacenter.event;

public class VoiceRoomGameSingIsSubmitStateChangedEvent
{
    private final int state;

    public VoiceRoomGameSingIsSubmitStateChangedEvent(int state)
    {
        this.state = state;
    }

    public int getState()
    {
        return state;
    }
}
