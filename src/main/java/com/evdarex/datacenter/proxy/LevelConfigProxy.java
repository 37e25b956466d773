/*
 * Keeps one level ConfigsBean in memory. The constructor loads it from MMKV as Gson JSON, and each
 * replacement is written back as JSON under the same key. getData returns the cached object
 * without touching storage.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class LevelConfigProxy extends BaseProxy {

    static private LevelConfigProxy sInstance;

    private ConfigsBean mData;


    private LevelConfigProxy() {
        restore();
    }

    static public LevelConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new LevelConfigProxy();
        }
        return sInstance;
    }

    private void restore() {
        // When the key is missing, mData stays null, so getData returns null until setData is
        // called.
        String json = MMKVUtil.getMMKV().decodeString("data_center_level_config");
        if (json != null) {
            mData = new Gson().fromJson(json, ConfigsBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_level_config", new Gson().toJson(mData));
    }

    public ConfigsBean getData() {
        return mData;
    }

    /**
     * The check uses reference equality. Passing the same instance skips the write, so changes
     * made inside the current object are stored only when a different instance is passed. A null
     * argument is saved as Gson's JSON null, which restores to null.
     */
    public void setData(ConfigsBean data) {
        if (this.mData == data) {
            return;
        }
        this.mData = data;
        save();
    }

}
