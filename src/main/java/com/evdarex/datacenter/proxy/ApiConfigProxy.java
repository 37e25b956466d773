/*
 * Keeps the API configuration in memory and mirrors it to MMKV as Gson JSON under one key. The
 * constructor loads any stored copy, so the first getInstance call already returns the last saved
 * config. setData replaces the value, persists it, then posts an ApiConfigChangedEvent.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public final class ApiConfigProxy extends BaseProxy {
    private static final String KEY_API_CONFIG = "data_center_api_config";

    private static volatile ApiConfigProxy sInstance;

    public static ApiConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (ApiConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new ApiConfigProxy();
                }
            }
        }
        return sInstance;
    }

    private ConfigBean mData;

    private ApiConfigProxy() {
        // Restoring in the constructor means the singleton is never visible before the stored data
        // is loaded.
        restore();
    }

    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString(KEY_API_CONFIG);
        // When nothing is stored, mData stays null until setData is called.
        if (json != null) {
            mData = new Gson().fromJson(json, ConfigBean.class);
        }
    }

    private void save() {
        // Writes the whole object on each change; a null mData is saved as JSON null.
        MMKVUtil.getMMKV().encode(KEY_API_CONFIG, new Gson().toJson(mData));
    }

    public synchronized ConfigBean getData() {
        return mData;
    }

    /**
     * Both accessors lock the instance, so a reader never sees mData between being set and being
     * saved. The check is by reference, so the same object passed again causes no write and no
     * event.
     */
    public synchronized void setData(ConfigBean data) {
        if (mData == data) {
            return;
        }
        mData = data;
        save();
        getEventBus().post(new ApiConfigChangedEvent(mData));
    }
}
