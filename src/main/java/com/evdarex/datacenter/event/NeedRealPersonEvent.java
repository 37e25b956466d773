package com.evdarex.datacenter.event;

/**
 * Carries no data; the server asked for real-person verification first.
 */
public final class NeedRealPersonEvent
{
    public NeedRealPersonEvent()
    {

    }
}
