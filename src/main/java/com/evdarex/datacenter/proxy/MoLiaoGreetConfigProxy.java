/*
 * Caches the greet ConfigBean in memory and mirrors it to MMKV as Gson JSON. The constructor loads
 * any stored copy, getData returns the cached copy, and setData swaps in a new object and saves it
 * at once without notifying anyone.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoGreetConfigProxy extends BaseProxy {

    static private MoLiaoGreetConfigProxy sInstance;

    private ConfigBean mData;


    private MoLiaoGreetConfigProxy() {
        restore();
    }

    static public MoLiaoGreetConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoGreetConfigProxy();
        }
        return sInstance;
    }

    private void restore() {
        // A missing key is read as null, so mData keeps its default of null.
        String json = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_greet_config");
        if (json != null) {
            mData = new Gson().fromJson(json, ConfigBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_greet_config", new Gson().toJson(mData));
    }

    public ConfigBean getData() {
        return mData;
    }

    /**
     * Comparison is by reference, so repeated calls with the same object cost no storage write.
     */
    public void setData(ConfigBean data) {
        if (this.mData == data) {
            return;
        }
        this.mData = data;
        save();
    }

}
