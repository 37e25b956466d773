package com.evdarex.datacenter.event;

/**
 * The id is null when the user is in no family.
 */
public class SelfFamilyIdChangedEvent
{
    private final Long id;

    public SelfFamilyIdChangedEvent(Long id)
    {
        this.id = id;
    }

    public Long getId()
    {
        return id;
    }
}
