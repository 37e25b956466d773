/*
 * Caches the chat-setting ConfigBean in memory and persists it in MMKV as a Parcelable under one
 * key rather than as JSON. The constructor restores it, getData reads the cache, and setData
 * replaces the cached value and saves it.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoChatSettingConfigProxy extends BaseProxy {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    static private volatile MoLiaoChatSettingConfigProxy sInstance;

    private ConfigBean mData;

    private MoLiaoChatSettingConfigProxy() {
        restore();
    }

    static public MoLiaoChatSettingConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoChatSettingConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoChatSettingConfigProxy();
                }
            }
        }
        return sInstance;
    }

    private void restore() {
        // Parcelable decoding means ConfigBean must implement Parcelable for both this call and
        // the encode in save.
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_mo_liao_chat_setting_config", ConfigBean.class);
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_chat_setting_config", mData);
    }

    public ConfigBean getData() {
        return mData;
    }

    /**
     * Passing the same reference is a no-op. A new value is saved immediately, and no event is
     * posted.
     */
    public void setData(ConfigBean data) {
        if (mData == data) {
            return;
        }


        mData = data;
        save();

    }
}
