/*
 * Keeps the medal ConfigBean in memory and saves it to MMKV as Gson JSON under a fixed key. The
 * constructor restores any stored value, and setData replaces and persists the value without
 * posting an event. Callers get the same cached object from getData until another instance is set.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoMedalConfigProxy
        extends BaseProxy {

    static private volatile MoLiaoMedalConfigProxy sInstance;

    private ConfigBean mData;

    private MoLiaoMedalConfigProxy() {
        restore();
    }

    static public MoLiaoMedalConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoMedalConfigProxy();
        }
        return sInstance;
    }

    private void restore() {
        // The JSON is parsed only when present, so a fresh install starts with mData null.
        String json = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_medal_config");
        if (json != null) {
            mData = new Gson().fromJson(json, ConfigBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_medal_config", new Gson().toJson(mData));
    }

    public ConfigBean getData() {
        return mData;
    }

    /**
     * The same reference returns early, so only a new instance causes a storage write.
     */
    public void setData(ConfigBean data) {
        if (mData == data) {
            return;
        }
        mData = data;
        save();
    }

}
