/*
 * Keeps the teen-mode password in one shared instance, loading it from MMKV on creation, writing
 * it back on each change and posting an event with the new value.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.TeenPasswordChangedEvent;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.Objects;

/**
 * 青少年模式数据代理。
 */
public class TeenProxy extends BaseProxy {
    private volatile static TeenProxy sInstance;

    private final Object mPasswordLock = new Object();

    private String mPassword;

    private TeenProxy() {
        restore();
    }

    public static TeenProxy getInstance() {
        if (sInstance == null) {
            synchronized (TeenProxy.class) {
                if (sInstance == null) {
                    sInstance = new TeenProxy();
                }
            }
        }
        return sInstance;
    }

    private void restore() {
        // Null when no password has been stored.
        mPassword = MMKVUtil.getMMKV().decodeString("data_center_teen_password");
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_teen_password", mPassword);
    }

    public String getPassword() {
        synchronized (mPasswordLock) {
            return mPassword;
        }
    }

    public void setPassword(String password) {
        synchronized (mPasswordLock) {
            // Null-safe comparison, so setting null over null, or the same password again, neither
            // saves nor posts.
            if (Objects.equals(mPassword, password)) {
                return;
            }
            mPassword = password;
            save();
            getEventBus().post(new TeenPasswordChangedEvent(password));
        }
    }
}
