package com.evdarex.datacenter.event;

/**
 * Carries no data; only the arrival of the event is meaningful.
 */
public final class IMGreetLimitedEvent
{
    public IMGreetLimitedEvent()
    {

    }
}
