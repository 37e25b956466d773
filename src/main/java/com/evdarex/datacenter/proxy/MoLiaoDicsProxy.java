/*
 * Caches the dictionary DicsBean in memory and stores it in MMKV as a Parcelable. The constructor
 * restores it. setDics saves each new value and posts a MoLiaoDicsChangedEvent holding only the
 * new value. Reads and writes share mDataLock, so getDics never returns a value that a concurrent
 * setDics has not yet saved.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoDicsProxy extends BaseProxy {
    static private volatile MoLiaoDicsProxy sInstance;

    private DicsBean mDics;

    /**
     * The lock covers mDics only after construction; restore in the constructor runs before any
     * other thread can reach the instance.
     */
    private final Object mDataLock = new Object();


    private MoLiaoDicsProxy() {
        restore();
    }

    static public MoLiaoDicsProxy getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoDicsProxy.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoDicsProxy();
                }
            }
        }
        return sInstance;
    }

    private void restore() {
        mDics = MMKVUtil.getMMKV().decodeParcelable("data_center_dics", DicsBean.class);
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_dics", mDics);
    }

    public DicsBean getDics() {
        synchronized (mDataLock) {
            return mDics;
        }
    }

    /**
     * Reference equality decides the change, so passing the same instance neither saves nor posts.
     * Null is a distinct value here and is saved and announced like any other.
     */
    public void setDics(DicsBean dics) {
        synchronized (mDataLock) {
            if (mDics == dics) {
                return;
            }

            mDics = dics;
            save();

            getEventBus().post(new MoLiaoDicsChangedEvent(mDics));
        }
    }
}
