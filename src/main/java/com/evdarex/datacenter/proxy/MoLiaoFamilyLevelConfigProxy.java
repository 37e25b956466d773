package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

/**
 * Keeps the family level LevelConfigBean in memory. The constructor restores it from a Gson JSON
 * string in MMKV, and each new value is written back as JSON under the same key. No event is
 * posted on change, so readers must call getData to see updates.
 */
public class MoLiaoFamilyLevelConfigProxy extends BaseProxy {

    static private MoLiaoFamilyLevelConfigProxy sInstance;

    private LevelConfigBean mData;


    /**
     * Builds the cache from storage at once, so the first getData already reflects any value saved
     * earlier.
     */
    private MoLiaoFamilyLevelConfigProxy() {
        restore();
    }

    static public MoLiaoFamilyLevelConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoFamilyLevelConfigProxy();
        }
        return sInstance;
    }

    private void restore() {
        // No stored string leaves mData null until setData supplies a value.
        String json = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_family_level_config");
        if (json != null) {
            mData = new Gson().fromJson(json, LevelConfigBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_family_level_config", new Gson().toJson(mData));
    }

    public LevelConfigBean getData() {
        return mData;
    }

    /**
     * Only a different reference triggers a write. The same object with edited fields is not saved
     * again unless a new instance is passed.
     */
    public void setData(LevelConfigBean data) {
        if (this.mData == data) {
            return;
        }
        this.mData = data;
        save();
    }

}
