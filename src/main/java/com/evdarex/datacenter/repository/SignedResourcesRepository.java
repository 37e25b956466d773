/*
 * Caches signed URLs for resource keys, which are fetched from the server for the "dyResource"
 * prefix and hold until an expiry time. Callers use getSignedUrl. When the cache is expired or
 * empty it returns null at once and starts a background refresh, which is spaced at least 15
 * seconds apart and limited to one request at a time by an atomic flag. A successful response
 * replaces the whole map and the expiry together under mLock, so readers never see a mix of old
 * and new entries.
 */
package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.Api;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.SignedResourcesBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.media.result.Optional;

/**
 * 资源签名url
 */
public class SignedResourcesRepository {
    public final static String PREFIX_DY_RESOURCE = "dyResource";
    private static final String TAG = "SignedResourcesRepository";
    /**
     * Minimum gap between starts of refresh requests, whatever their outcome.
     */
    private static final long MIN_REFRESH_INTERVAL_MS = 15_000L;
    private static volatile SignedResourcesRepository sInstance;
    private final Object mLock = new Object();
    private final Map<String, String> mSignedUrlMap = new HashMap<>();
    private final AtomicBoolean mRefreshing = new AtomicBoolean(false);
    /**
     * Expiry time, in the same epoch milliseconds as System.currentTimeMillis. It stays 0 until
     * the first successful refresh, so the cache starts out invalid.
     */
    private volatile long mExpireAt;
    private volatile long mLastRefreshAt;

    private SignedResourcesRepository() {
    }

    private void apply(SignedResourcesBean bean) {
        // The new map is built outside the lock, keeping the locked section down to the swap.
        // Entries that are null or lack a key or URL are dropped.
        Map<String, String> newMap = new HashMap<>();
        List<SignedResourcesBean.Resource> resources = bean.getResources();
        if (resources != null) {
            for (SignedResourcesBean.Resource resource : resources) {
                if (resource == null || TextUtils.isEmpty(resource.getKey()) || TextUtils.isEmpty(resource.getUrl())) {
                    continue;
                }
                newMap.put(resource.getKey(), resource.getUrl());
            }
        }
        synchronized (mLock) {
            mSignedUrlMap.clear();
            mSignedUrlMap.putAll(newMap);
            mExpireAt = bean.getExpireAt();
        }
    }

    public static SignedResourcesRepository getInstance() {
        if (sInstance == null) {
            synchronized (SignedResourcesRepository.class) {
                if (sInstance == null) {
                    sInstance = new SignedResourcesRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取资源的签名 URL。
     * 优先使用内存缓存；缓存不可用时，返回 null 并触发静默刷新。
     */
    public String getSignedUrl(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (!isCacheValid()) {
            refreshSilently();
            return null;
        }
        synchronized (mLock) {
            // A leading slash is stripped, and a key without the prefix falls back to it:
            // "/img/a.png" is looked up as "img/a.png" and then as "dyResource/img/a.png".
            String normalizedKey = key.startsWith("/") ? key.substring(1) : key;
            String url = mSignedUrlMap.get(normalizedKey);
            if (url == null && !normalizedKey.startsWith(PREFIX_DY_RESOURCE)) {
                url = mSignedUrlMap.get(PREFIX_DY_RESOURCE + "/" + normalizedKey);
            }
            return url;
        }
    }

    /**
     * 检查缓存是否可用（有效且未过期）。
     */
    public boolean isCacheValid() {
        synchronized (mLock) {
            // Invalid if the expiry has passed or if the last response held no usable entries.
            return mExpireAt > System.currentTimeMillis() && !mSignedUrlMap.isEmpty();
        }
    }

    /**
     * 静默刷新（有最小间隔限制）。
     */
    @SuppressLint("CheckResult")
    public void refreshSilently() {
        long now = System.currentTimeMillis();
        if (mRefreshing.get()) {
            return;
        }
        // mLastRefreshAt starts at 0, so the first call passes. With a last refresh at 10_000 and
        // now at 20_000, the 10_000 ms gap is under 15_000 and the call returns.
        if (now - mLastRefreshAt < MIN_REFRESH_INTERVAL_MS) {
            return;
        }
        // The earlier get is only a quick exit. This compare-and-set is what keeps two threads
        // from both starting a request.
        if (!mRefreshing.compareAndSet(false, true)) {
            return;
        }
        mLastRefreshAt = now;
        // An empty Optional leaves the cache as it is, but both paths clear the flag, so a later
        // call can try again once the interval has passed.
        Api.getSignedResources(PREFIX_DY_RESOURCE).subscribe((Optional bean) -> {
            if (bean.isPresent()) {
                apply((SignedResourcesBean) bean.get());
            }
            mRefreshing.set(false);
        }, e -> {
            Log.w(TAG, "getSignedResources exception", e);
            mRefreshing.set(false);
        });
    }
}
