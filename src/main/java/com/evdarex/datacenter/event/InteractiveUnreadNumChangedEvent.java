package com.evdarex.datacenter.event;

public class InteractiveUnreadNumChangedEvent
{
    private final int num;

    public InteractiveUnreadNumChangedEvent(int num)
    {
        this.num = num;
    }

    public int getNum()
    {
        return num;
    }
}
