/*
 * Lazily creates one EventBus per dispatcher and hands the same instance to every caller.
 */
package com.evdarex.datacenter.base;

import com.evdarex.datacenter.utils.EventBusUtil;

import org.greenrobot.eventbus.EventBus;

public class EventDispatcher {
    private volatile EventBus mEventBus;
    private final Object mLockEventBus = new Object();
    // 事件
    public EventBus getEventBus() {
        if (mEventBus == null) {
            synchronized (mLockEventBus) {
                // The second check stops a thread that waited on the lock from replacing a bus
                // another thread has just created.
                if (mEventBus == null) {
                    mEventBus = EventBusUtil.newInstance();
                }
            }
        }
        return mEventBus;
    }
}
