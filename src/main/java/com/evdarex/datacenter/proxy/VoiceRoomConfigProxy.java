/*
 * Works like the voice config holder, but for the voice room ConfigBean under its own MMKV key.
 * The value is loaded in the constructor and read and replaced under one lock. Each change of
 * reference is saved and announced with VoiceRoomConfigChangedEvent.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.VoiceRoomConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class VoiceRoomConfigProxy extends BaseProxy {
    private static volatile VoiceRoomConfigProxy sInstance;

    private final Object mDataLock = new Object();

    private ConfigBean mData;

    private VoiceRoomConfigProxy() {
        // Restoring here means storage is read by whichever thread makes the first getInstance
        // call.
        restore();
    }

    public static VoiceRoomConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRoomConfigProxy();
                }
            }
        }
        return sInstance;
    }

    private void restore() {
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_voice_room_config", ConfigBean.class);
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_voice_room_config", mData);
    }

    public ConfigBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }

    /**
     * A null argument passes the reference check when mData is non-null, and is then stored,
     * handed to save and sent in the event like any other value.
     */
    public void setData(ConfigBean data) {
        synchronized (mDataLock) {
            if (mData == data) {
                return;
            }
            mData = data;
            save();
            getEventBus().post(new VoiceRoomConfigChangedEvent(mData));
        }
    }

}
