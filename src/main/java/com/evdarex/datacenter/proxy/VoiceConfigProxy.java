/*
 * Keeps the voice configuration in memory and mirrors it as a Parcelable in the app-wide MMKV
 * store rather than a per-user one. The constructor loads the stored copy, so getData has a value
 * from the first call after a restart. getData and setData share one lock, and setData saves and
 * posts VoiceConfigChangedEvent while holding it.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.VoiceConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class VoiceConfigProxy extends BaseProxy {
    private static volatile VoiceConfigProxy sInstance;

    private final Object mDataLock = new Object();

    private ConfigBean mData;

    private VoiceConfigProxy() {
        restore();
    }

    public static VoiceConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (VoiceConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new VoiceConfigProxy();
                }
            }
        }
        return sInstance;
    }

    private void restore() {
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_voice_config", ConfigBean.class);
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_voice_config", mData);
    }

    public ConfigBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }

    public void setData(ConfigBean data) {
        synchronized (mDataLock) {
            // Compares references, not content: a new ConfigBean equal to the current one is still
            // saved and announced, while passing the same instance again does neither.
            if (mData == data) {
                return;
            }
            mData = data;
            save();
            getEventBus().post(new VoiceConfigChangedEvent(mData));
        }
    }

}
