package com.evdarex.datacenter.event;

/**
 * The value is the deadline in server time, milliseconds.
 */
public class FirstRechargeDiscountDeadlineChangedEvent
{
    private final long value;

    public FirstRechargeDiscountDeadlineChangedEvent(long value)
    {
        this.value = value;
    }

    public long getValue()
    {
        return value;
    }
}
