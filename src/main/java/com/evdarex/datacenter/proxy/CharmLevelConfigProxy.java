/*
 * Caches the charm-level configuration and mirrors it to MMKV as Gson JSON, loading any stored
 * copy when the singleton is first created. Unlike the other config holders, it posts no event
 * when the data changes.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class CharmLevelConfigProxy extends BaseProxy {
    private static final String KEY_CHARM_LEVE_CONFIG = "data_center_charm_level_config";

    private static CharmLevelConfigProxy sInstance;

    /**
     * The whole method is synchronized, so each call takes the class lock, even after creation.
     */
    public static synchronized CharmLevelConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new CharmLevelConfigProxy();
        }
        return sInstance;
    }

    private ConfigsBean mData;

    private CharmLevelConfigProxy() {
        restore();
    }

    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString(KEY_CHARM_LEVE_CONFIG);
        // With nothing stored, getData returns null until setData supplies a value.
        if (json != null) {
            mData = new Gson().fromJson(json, ConfigsBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode(KEY_CHARM_LEVE_CONFIG, new Gson().toJson(mData));
    }

    public ConfigsBean getData() {
        return mData;
    }

    public void setData(ConfigsBean data) {
        // The check is by reference: the same instance is skipped, while any other instance,
        // including an equal one, is saved again.
        if (mData == data) {
            return;
        }
        mData = data;
        save();
    }
}
