/*
 * Immutable event holding a user id and an int type code, both fixed by the constructor and read
 * through getters.
 */
package com.evdarex.datacenter.event;

public class FocusChangedEvent
{
    private final long userId;
    private final int type;

    public FocusChangedEvent(long userId, int type)
    {
        this.userId = userId;
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public long getUserId()
    {
        return userId;
    }
}
