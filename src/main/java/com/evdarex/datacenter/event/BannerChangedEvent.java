package com.evdarex.datacenter.event;

/**
 * The time is when the change was seen, in seconds.
 */
public class BannerChangedEvent
{
    private final long time;

    public BannerChangedEvent(long time)
    {
        this.time = time;
    }

    public long getTime()
    {
        return time;
    }
}
