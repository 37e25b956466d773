package com.evdarex.datacenter.event;

public class RegisterEvent
{
    private final long userId;

    public RegisterEvent(long userId)
    {
        this.userId = userId;
    }

    public long getUserId()
    {
        return userId;
    }
}
