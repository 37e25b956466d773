package com.evdarex.datacenter.event;

public class AlwaysServiceOpenedChangedEvent
{
    private final boolean alwaysServiceOpened;

    public AlwaysServiceOpenedChangedEvent(boolean alwaysServiceOpened)
    {
        this.alwaysServiceOpened = alwaysServiceOpened;
    }

    public boolean isAlwaysServiceOpened()
    {
        return alwaysServiceOpened;
    }
}
