/*
 * Gives each feature module its own EventBus, built lazily from the subscriber indexes registered
 * on it, plus default login, logout and config-check hooks that succeed at once. A forced logout
 * is posted as an event on that same bus. Every addIndex call must come before the first
 * getEventBus call, because the indexes are read only when the bus is built.
 */
package com.evdarex.datacenter;

import com.evdarex.datacenter.event.ModuleForceLogoutEvent;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public abstract class BaseModule {
    /**
     * Read only once, when the bus is built, so indexes added later never reach it; the list has
     * no locking of its own.
     */
    private final List<SubscriberInfoIndex> mEventBusIndices = new ArrayList<>();
    private final Object mEventBusLock = new Object();
    private volatile EventBus mEventBus;

    public final void addIndex(SubscriberInfoIndex subscriberIndex) {
        mEventBusIndices.add(subscriberIndex);
    }

    /**
     * The default emits true at once; subclasses that need real checks override it, as with
     * doLogin and doLogout.
     */
    public Single<Boolean> doCheckConfig(){
        return Single.just(true);
    }

    public Single<Boolean> doLogin(){
        return Single.just(true);
    }

    public Single<Boolean> doLogout(){
        return Single.just(true);
    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the bus exists,
     * and the inner check stops two threads from each building one.
     */
    public final EventBus getEventBus() {
        if (mEventBus == null) {
            synchronized (mEventBusLock) {
                if (mEventBus == null) {
                    EventBusBuilder eventBusBuilder = EventBus.builder()
                            .logNoSubscriberMessages(false)
                            .sendNoSubscriberEvent(false)
                            .logSubscriberExceptions(false);
                    for (SubscriberInfoIndex eventBusIndex : mEventBusIndices) {
                        eventBusBuilder.addIndex(eventBusIndex);
                    }
                    mEventBus = eventBusBuilder.build();
                }
            }
        }
        return mEventBus;
    }

    /**
     * @param reason 踢下线的原因
     */
    public final void onForceLogout(int reason){
        // Builds the bus on demand if nothing has asked for it yet.
        getEventBus().post(new ModuleForceLogoutEvent(reason));
    }
}
