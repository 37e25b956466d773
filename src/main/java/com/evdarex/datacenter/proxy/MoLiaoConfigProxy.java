/*
 * Holds the hall ConfigBean in memory, restored from MMKV JSON when the instance is built. setData
 * replaces the value, saves it, and posts a MoLiaoConfigChangedEvent carrying both the previous
 * and the new value. getData and setData both take mDataLock, so a reader never sees the value
 * before a concurrent setData has finished.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.MoLiaoConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoConfigProxy extends BaseProxy {
    static private volatile MoLiaoConfigProxy sInstance;


    private ConfigBean mData;
    /**
     * Guards mData between getData and setData. restore runs in the constructor before the
     * instance is published, so it needs no lock.
     */
    private final Object mDataLock = new Object();

    private MoLiaoConfigProxy() {
        restore();
    }

    static public MoLiaoConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoConfigProxy();
                }
            }
        }
        return sInstance;
    }

    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_config");
        if (json != null) {
            mData = new Gson().fromJson(json, ConfigBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_config", new Gson().toJson(mData));
    }

    public ConfigBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }

    /**
     * The previous value is captured before the overwrite so the event can carry it. Passing the
     * same instance returns without saving or posting.
     */
    public void setData(ConfigBean data) {
        synchronized (mDataLock) {
            final ConfigBean old = mData;
            if (mData == data) {
                return;
            }

            mData = data;
            save();

            // Posted after save and inside the lock, so a second setData waits until this event is
            // posted, and a listener that reads storage already finds the new value.
            getEventBus().post(new MoLiaoConfigChangedEvent(old, mData));
        }
    }
}
