/*
 * Stores the intimacy LevelConfigBean as Gson JSON in MMKV and keeps the decoded object in memory.
 * Construction triggers the restore, so the first getInstance call does the disk read and parse.
 * After that, getData serves the cached object and setData writes any new reference back.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoIntimacyLevelConfigProxy extends BaseProxy {

    static private MoLiaoIntimacyLevelConfigProxy sInstance;

    private LevelConfigBean mData;


    private MoLiaoIntimacyLevelConfigProxy() {
        restore();
    }

    static public MoLiaoIntimacyLevelConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoIntimacyLevelConfigProxy();
        }
        return sInstance;
    }

    private void restore() {
        // Null means nothing has been saved yet, and mData is left null in that case.
        String json = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_intimacy_level_config");
        if (json != null) {
            mData = new Gson().fromJson(json, LevelConfigBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_intimacy_level_config", new Gson().toJson(mData));
    }

    public LevelConfigBean getData() {
        return mData;
    }

    /**
     * A null data differs from a non-null cache and is saved as Gson's JSON null, which the next
     * restore turns back into null.
     */
    public void setData(LevelConfigBean data) {
        if (this.mData == data) {
            return;
        }
        this.mData = data;
        save();
    }

}
