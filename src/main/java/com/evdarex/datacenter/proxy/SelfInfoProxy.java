/*
 * Holds the signed-in user's state in one lazily created shared instance and announces changes on
 * the event bus from BaseProxy. Token, family id and the info block live in one SelfInfo object.
 * That object is written to MMKV as Gson JSON on every change and read back when the instance is
 * built. Diamond count, discount deadline, VIP data and the user rows stay in memory only, so they
 * start empty after a restart. Most setters skip unchanged values, so listeners hear only real
 * changes.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.event.SelfDiamondChangedEvent;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.Objects;

/**
 * 当前用户信息代理。
 */
public final class SelfInfoProxy extends BaseProxy {
    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static SelfInfoProxy sInstance;

    /**
     * Guards the persisted SelfInfo for the token getter and for the setters that change and save
     * it.
     */
    private final Object mTokenLock = new Object();

    private SelfInfo mInfo;

    private TUser mUserInfo;
    private TUserExtendInfo mUserExtendInfo;

    private long diamond;

    private long firstRechargeDiscountDeadline;

    private InfoBean vip;

    private SelfInfoProxy() {
        restore();
    }

    public static SelfInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (SelfInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new SelfInfoProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * With nothing stored, starts from an empty SelfInfo so the getters never dereference a null
     * mInfo.
     */
    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString("data_center_self_info");
        if (json == null) {
            mInfo = new SelfInfo();
            return;
        }
        mInfo = new Gson().fromJson(json, SelfInfo.class);
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_self_info", new Gson().toJson(mInfo));
    }

    /**
     * Resets every field through its setter, so each value that actually changes still posts its
     * event. setToken posts nothing, and setInfo posts even when the info was already null.
     */
    public void clear() {
        setUserInfo(null);
        setUserExtendInfo(null);
        setToken(null);
        setInfo(null);
        setFamilyId(null);
        setDiamond(0);
        setFirstRechargeDiscountDeadline(0);
        setVip(null);
    }

    public long getDiamond() {
        return diamond;
    }

    public Long getFamilyId() {
        return mInfo.getFamilyId();
    }

    public long getFirstRechargeDiscountDeadline() {
        return firstRechargeDiscountDeadline;
    }

    public SelfInfo.Info getInfo() {
        return mInfo.getInfo();
    }

    public String getToken() {
        synchronized (mTokenLock) {
            return mInfo.getToken();
        }
    }

    public TUserExtendInfo getUserExtendInfo() {
        return mUserExtendInfo;
    }

    public TUser getUserInfo() {
        return mUserInfo;
    }

    public InfoBean getVip() {
        return vip;
    }

    public void setDiamond(long diamond) {
        if (this.diamond == diamond) {
            return;
        }
        this.diamond = diamond;
        // Posts only after a real change; setting 0 when the count is already 0 stays silent.
        getEventBus().post(new SelfDiamondChangedEvent(this.diamond));
    }

    public void setFamilyId(Long familyId) {
        // The compare, set and save run under the lock so concurrent callers cannot interleave
        // their writes; the event is posted after the lock is released.
        synchronized (mTokenLock) {
            if (Objects.equals(familyId, mInfo.getFamilyId())) {
                return;
            }
            mInfo.setFamilyId(familyId);
            save();
        }
        getEventBus().post(new SelfFamilyIdChangedEvent(familyId));
    }

    public void setFirstRechargeDiscountDeadline(long firstRechargeDiscountDeadline) {
        if (this.firstRechargeDiscountDeadline == firstRechargeDiscountDeadline) {
            return;
        }
        this.firstRechargeDiscountDeadline = firstRechargeDiscountDeadline;
        getEventBus().post(new FirstRechargeDiscountDeadlineChangedEvent(this.firstRechargeDiscountDeadline));
    }

    /**
     * Unlike the other setters there is no equality check, so each call saves and posts even for
     * the same info.
     */
    public void setInfo(SelfInfo.Info info) {
        synchronized (mTokenLock) {
            mInfo.setInfo(info);
            save();
        }
        getEventBus().post(new SelfInfoChangedEvent(info));
    }

    /**
     * The token is persisted but no event is posted, so token changes are not broadcast.
     */
    public void setToken(String token) {
        synchronized (mTokenLock) {
            if (Objects.equals(mInfo.getToken(), token)) {
                return;
            }
            mInfo.setToken(token);
            save();
        }
    }

    /**
     * Always posts, including when the same row or null is set again.
     */
    public void setUserExtendInfo(TUserExtendInfo userExtendInfo) {
        mUserExtendInfo = userExtendInfo;
        getEventBus().post(new SelfUserExtendInfoChangedEvent(mUserExtendInfo));
    }

    public void setUserInfo(TUser userInfo) {
        mUserInfo = userInfo;
        getEventBus().post(new SelfUserInfoChangedEvent(mUserInfo));
    }

    public void setVip(InfoBean vip) {
        // Uses equals, so an InfoBean equal to the current one is ignored.
        if (Objects.equals(this.vip, vip)) {
            return;
        }
        this.vip = vip;
        getEventBus().post(new VipChangedEvent(this.vip));
    }
}
