package com.evdarex.datacenter.event;

/**
 * Carries no data; the server asked for a newer app version.
 */
public final class NeedUpgradeEvent
{
    public NeedUpgradeEvent()
    {

    }
}
