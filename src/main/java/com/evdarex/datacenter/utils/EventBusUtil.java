package com.evdarex.datacenter.utils;

import vk.EventBus;
import vk.EventBusBuilder;

import xk.SubscriberInfoIndex;

/**
 * Every bus returned by newInstance is built from this one shared builder.
 */
public final class EventBusUtil
{
    private static final EventBusBuilder sBuilder = EventBus.builder()
            .e(false)
            .g(false)
            .f(false);

    /**
     * Indexes accumulate on the shared builder. Add them before calling newInstance.
     */
    public static void addIndex(SubscriberInfoIndex index)
    {
        sBuilder.addIndex(index);
    }

    public static EventBus newInstance()
    {
        return sBuilder.build();
    }
}
