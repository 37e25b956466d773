/*
 * Event carrying a single String payload, read back through the inherited getData accessor.
 */
package com.evdarex.datacenter.event;

public class CheckUpdEvent extends BaseDataEvent<String>
{
    public CheckUpdEvent(String data)
    {
        super(data);
    }
}
