package com.evdarex.datacenter.event;

/**
 * Posted once every module has logged in.
 */
public class LoginEvent
{
    private final int loginType;

    public LoginEvent(int loginType)
    {
        this.loginType = loginType;
    }

    public int getLoginType()
    {
        return loginType;
    }
}
