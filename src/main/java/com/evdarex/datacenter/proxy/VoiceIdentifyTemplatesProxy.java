/*
 * Holds the voice identify templates in memory only, with nothing persisted, so after a restart
 * getData returns null until setData is called. Reads and writes share one lock.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.VoiceIdentifyTemplatesChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean;

public class VoiceIdentifyTemplatesProxy extends BaseProxy {
    private static volatile VoiceIdentifyTemplatesProxy sInstance;

    private final Object mDataLock = new Object();

    private TemplatesBean mData;

    private VoiceIdentifyTemplatesProxy() {
    }

    public static VoiceIdentifyTemplatesProxy getInstance() {
        if (sInstance == null) {
            synchronized (VoiceIdentifyTemplatesProxy.class) {
                if (sInstance == null) {
                    sInstance = new VoiceIdentifyTemplatesProxy();
                }
            }
        }
        return sInstance;
    }

    public TemplatesBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }

    public void setData(TemplatesBean data) {
        synchronized (mDataLock) {
            // A reference check, so only the identical object skips the event. The event is posted
            // while the lock is still held.
            if (mData == data) {
                return;
            }
            mData = data;
            getEventBus().post(new VoiceIdentifyTemplatesChangedEvent(mData));
        }
    }

}
