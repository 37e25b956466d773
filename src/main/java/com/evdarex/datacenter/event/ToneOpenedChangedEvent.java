package com.evdarex.datacenter.event;

public class ToneOpenedChangedEvent
{
    private final boolean toneOpened;

    public ToneOpenedChangedEvent(boolean toneOpened)
    {
        this.toneOpened = toneOpened;
    }

    public boolean isToneOpened()
    {
        return toneOpened;
    }
}
