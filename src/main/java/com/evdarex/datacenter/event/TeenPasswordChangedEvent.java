package com.evdarex.datacenter.event;

public class TeenPasswordChangedEvent
{
    private final String password;

    public TeenPasswordChangedEvent(String password)
    {
        this.password = password;
    }

    public String getPassword()
    {
        return password;
    }
}
