/*
 * Event wrapping one boxed Long payload, read back through the inherited getData method.
 */
package com.evdarex.datacenter.event;

public class QmdEvent extends BaseDataEvent<Long>
{
    public QmdEvent(Long data)
    {
        super(data);
    }
}
