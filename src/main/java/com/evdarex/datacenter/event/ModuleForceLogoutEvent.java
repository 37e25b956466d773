package com.evdarex.datacenter.event;

public class ModuleForceLogoutEvent
{
    private final int code;

    public ModuleForceLogoutEvent(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
