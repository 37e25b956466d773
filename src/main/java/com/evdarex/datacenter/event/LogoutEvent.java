package com.evdarex.datacenter.event;

/**
 * The code tells why the session ended (0 is a user logout); data is an optional payload such as
 * the forbidden-login details, and may be null.
 */
public class LogoutEvent
{
    private final int code;
    private final Object data;

    public LogoutEvent(int code, Object data)
    {
        this.code = code;
        this.data = data;
    }

    public int getCode()
    {
        return code;
    }

    public Object getData()
    {
        return data;
    }
}
