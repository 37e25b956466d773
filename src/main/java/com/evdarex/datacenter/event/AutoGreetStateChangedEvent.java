/*
 * Immutable event that carries a greet record, an int state and an optional idle reason, all set
 * once in the constructor and read back through getters.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.AutoGreetRepository;

public class AutoGreetStateChangedEvent
{
    private final AutoGreetRepository.GreetInfo info;
    private final int state;
    /**
     * Boxed Integer, so callers may pass null, and getIdleReason returns it without unboxing.
     */
    private final Integer idleReason;

    public AutoGreetStateChangedEvent(AutoGreetRepository.GreetInfo info, int state, Integer idleReason)
    {
        this.info = info;
        this.state = state;
        this.idleReason = idleReason;
    }

    public Integer getIdleReason()
    {
        return idleReason;
    }

    public AutoGreetRepository.GreetInfo getInfo()
    {
        return info;
    }

    public int getState()
    {
        return state;
    }
}
