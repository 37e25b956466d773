package com.evdarex.datacenter.event;

public class MoLiaoMatchStateChangedEvent
{
    private final int state;

    public MoLiaoMatchStateChangedEvent(int state)
    {
        this.state = state;
    }

    public int getState()
    {
        return state;
    }
}
