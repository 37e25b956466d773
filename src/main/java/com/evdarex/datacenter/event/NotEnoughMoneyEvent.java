package com.evdarex.datacenter.event;

/**
 * userId is the user the failed payment was aimed at, or null when the server named none.
 */
public class NotEnoughMoneyEvent
{
    private final Long userId;

    public NotEnoughMoneyEvent(Long userId)
    {
        this.userId = userId;
    }

    public Long getUserId()
    {
        return userId;
    }
}
