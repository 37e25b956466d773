/*
 * Shares one EventBusBuilder. Indexes passed to addIndex go into that builder, so they are added
 * before newInstance builds the buses that need them, and each newInstance call returns a new,
 * separate EventBus.
 */
package com.evdarex.datacenter.utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public final class EventBusUtil
{
    /**
     * Every bus built from this builder neither logs nor reposts events that have no subscribers,
     * and does not log exceptions thrown by subscribers.
     */
    private static final EventBusBuilder sBuilder = EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .logSubscriberExceptions(false);

    public static void addIndex(SubscriberInfoIndex index)
    {
        sBuilder.addIndex(index);
    }

    public static EventBus newInstance()
    {
        return sBuilder.build();
    }
}
