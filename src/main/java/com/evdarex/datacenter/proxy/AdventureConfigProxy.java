/*
 * Process-wide holder for two independent template sets, adventure and real voice, each behind its
 * own lock. A setter that receives a different reference stores it and posts an
 * AdventureConfigChangedEvent on the shared event bus. The event's first argument tells
 * subscribers which of the two sets changed.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.AdventureConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TemplatesBean;

public class AdventureConfigProxy extends BaseProxy {
    private static volatile AdventureConfigProxy sInstance;

    /**
     * Double-checked locking: the volatile field lets the first check skip the class lock once the
     * instance exists.
     */
    public static AdventureConfigProxy getInstance() {
        if (AdventureConfigProxy.sInstance == null) {
            synchronized (AdventureConfigProxy.class) {
                if (AdventureConfigProxy.sInstance == null) {
                    AdventureConfigProxy.sInstance = new AdventureConfigProxy();
                }
            }
        }
        return AdventureConfigProxy.sInstance;
    }

    /**
     * Separate locks mean that reading or writing one template set never waits on the other.
     */
    private final Object mDataRealVoiceLock = new Object();
    private TemplatesBean mDataRealVoice;
    private final Object mDataAdventureLock = new Object();
    private TemplatesBean mDataAdventure;

    private AdventureConfigProxy() {
    }

    public TemplatesBean getAdventure() {
        synchronized (mDataAdventureLock) {
            return mDataAdventure;
        }
    }

    public TemplatesBean getRealVoice() {
        synchronized (mDataRealVoiceLock) {
            return mDataRealVoice;
        }
    }

    public void setAdventure(TemplatesBean adventure) {
        synchronized (mDataAdventureLock) {
            // The comparison is by reference, so an equal but distinct TemplatesBean still
            // replaces the old one and fires an event, and passing the same instance again does
            // nothing.
            if (mDataAdventure == adventure) {
                return;
            }
            mDataAdventure = adventure;
            // 1: adventure templates
            getEventBus().post(new AdventureConfigChangedEvent(1, mDataAdventure));
        }
    }

    public void setRealVoice(TemplatesBean realVoice) {
        synchronized (mDataRealVoiceLock) {
            // The same reference rule applies as for adventure: only a new instance, including a
            // null after a value, triggers the event.
            if (mDataRealVoice == realVoice) {
                return;
            }
            mDataRealVoice = realVoice;
            // 0: real voice templates
            getEventBus().post(new AdventureConfigChangedEvent(0, mDataRealVoice));
        }
    }
}
