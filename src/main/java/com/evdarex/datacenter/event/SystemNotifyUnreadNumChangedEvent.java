package com.evdarex.datacenter.event;

public class SystemNotifyUnreadNumChangedEvent
{
    private final int num;

    public SystemNotifyUnreadNumChangedEvent(int num)
    {
        this.num = num;
    }

    public int getNum()
    {
        return num;
    }
}
