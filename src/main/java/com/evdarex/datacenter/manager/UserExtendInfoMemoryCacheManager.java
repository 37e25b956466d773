/*
 * Caches extended user info by user id in memory and reports each batch written to one optional
 * listener. A batch read answers at once from the cache, with null for each uncached id. It then
 * looks the missing ids up locally and asks the server for any the local store also lacks, so late
 * data reaches callers through the listener. Change events also write to the cache, and logout
 * empties it and cancels pending lookups; init() must run before those events arrive.
 */
package com.evdarex.datacenter.manager;

import android.util.Log;

import com.evdarex.datacenter.base.MemoryCleanable;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.LruCache;

import org.greenrobot.eventbus.Subscribe;

public class UserExtendInfoMemoryCacheManager extends MemoryCleanable {
    private static final String TAG = UserExtendInfoMemoryCacheManager.class.getSimpleName();
    private static UserExtendInfoMemoryCacheManager sInstance;
    /**
     * Keyed by user id; 10000 is the maximum size that clearMemory scales.
     */
    private final LruCache mUserMap = new LruCache(10_000L);
    private Listener mListener;
    private CompositeDisposable mDisposable = new CompositeDisposable();

    private UserExtendInfoMemoryCacheManager() {
        super(com.blankj.utilcode.util.Utils.getApp());
    }

    public static UserExtendInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserExtendInfoMemoryCacheManager();
        }
        return sInstance;
    }

    /**
     * An empty batch is ignored, so the listener never hears of an empty write. Otherwise each
     * entry replaces any cached one with the same id, and the whole batch is passed on.
     */
    private void putUserInfos(List<TUserExtendInfo> userInfos) {
        if (userInfos.isEmpty()) {
            return;
        }
        for (TUserExtendInfo userInfo : userInfos) {
            mUserMap.put(userInfo.getUserId(), userInfo);
        }
        if (mListener != null) {
            mListener.onUserExtendInfoChanged(this, userInfos);
        }
    }

    @Override
    public void clearMemory(float ratio) {
        // For example, a ratio of 0.5 trims toward 5000; the cast drops fractions.
        mUserMap.trimToSize((long) (mUserMap.getMaxSize() * ratio));
    }

    public List<TUserExtendInfo> getUserExtendInfosNullable(List<Long> userIds) {
        if (userIds.isEmpty()) {
            // An empty request returns at once, without reading the cache or starting a lookup.
            return Collections.emptyList();
        }
        List<TUserExtendInfo> result = new ArrayList<>();
        List<Long> noCachedUserIds = new ArrayList<>();
        for (Long userId : userIds) {
            TUserExtendInfo userInfo = (TUserExtendInfo) mUserMap.get(userId);
            if (userInfo == null) {
                noCachedUserIds.add(userId);
            }
            // The result keeps the request's order and size. For ids 1, 2 and 3 with only 2
            // cached, it is null, info 2, null, and ids 1 and 3 go to the local lookup.
            result.add(userInfo);
        }
        if (!noCachedUserIds.isEmpty()) {
            mDisposable.add(
                    UserRepository.getInstance()
                            .getUserExtendInfosNullableFromLocal(noCachedUserIds)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    (list) -> {
                                        List<Long> noFoundUserIds = new ArrayList<>();
                                        List<TUserExtendInfo> foundUserInfos = new ArrayList<>();
                                        // Position i of the local result is matched to
                                        // noCachedUserIds.get(i), so the local store must answer
                                        // in request order, with null for each id it lacks.
                                        for (int i = 0, s = list.size(); i < s; ++i) {
                                            TUserExtendInfo userInfo = list.get(i);
                                            if (userInfo == null) {
                                                noFoundUserIds.add(noCachedUserIds.get(i));
                                            } else {
                                                foundUserInfos.add(userInfo);
                                            }
                                        }
                                        // Found entries are cached first, and only ids missing
                                        // from both the cache and the local store go to the
                                        // server.
                                        putUserInfos(foundUserInfos);
                                        if (!noFoundUserIds.isEmpty()) {
                                            // This subscription ignores server results; the cache
                                            // is filled only by local results and change events.
                                            mDisposable.add(
                                                    UserRepository.getInstance()
                                                            .getUserExtendInfosNullableFromServer(noFoundUserIds)
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(
                                                                    Functions.emptyConsumer(),
                                                                    (e) ->
                                                                            Log.e(
                                                                                    TAG,
                                                                                    "getUserExtendInfosNullableFromServer exception",
                                                                                    e)));
                                        }
                                    },
                                    (e) -> Log.e(TAG, "getUserExtendInfosNullableFromServer exception", e)));
        }
        return result;
    }

    public void init() {
        UserRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mUserMap.evictAll();
        // Disposing stops pending lookups from writing after logout; a fresh container is made
        // because a disposed one would dispose every later addition at once.
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoChanged(UserExtendInfoChangedEvent event) {
        putUserInfos(event.getData());
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Called on each cache write with the batch that was stored.
     */
    public interface Listener {

        void onUserExtendInfoChanged(
                UserExtendInfoMemoryCacheManager manager, List<TUserExtendInfo> userInfos);
    }
}
