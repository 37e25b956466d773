/*
 * Caches user records by user id in memory, answering batch reads at once and filling gaps
 * asynchronously. Ids not in the cache are looked up locally, and ids the local store lacks are
 * requested from the server. Each batch written to the cache, whether from a local lookup or a
 * change event, goes to one optional listener. init() registers for change and logout events;
 * logout empties the cache and cancels pending lookups.
 */
package com.evdarex.datacenter.manager;

import android.util.Log;

import com.evdarex.datacenter.base.MemoryCleanable;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.LruCache;

import org.greenrobot.eventbus.Subscribe;

public class UserInfoMemoryCacheManager extends MemoryCleanable {
    private static final String TAG = UserInfoMemoryCacheManager.class.getSimpleName();
    private static UserInfoMemoryCacheManager sInstance;
    private final LruCache mUserMap = new LruCache(10_000L);
    private Listener mListener;
    private CompositeDisposable mDisposable = new CompositeDisposable();

    private UserInfoMemoryCacheManager() {
        super(com.blankj.utilcode.util.Utils.getApp());
    }

    public static UserInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoMemoryCacheManager();
        }
        return sInstance;
    }

    /**
     * Empty batches are skipped, so the listener is never called with an empty list.
     */
    private void putUserInfos(List<TUser> userInfos) {
        if (userInfos.isEmpty()) {
            return;
        }
        for (TUser userInfo : userInfos) {
            mUserMap.put(userInfo.getUserId(), userInfo);
        }
        if (mListener != null) {
            mListener.onUserInfoChanged(this, userInfos);
        }
    }

    @Override
    public void clearMemory(float ratio) {
        // For example, a ratio of 0.25 trims toward 2500, with any fraction dropped by the cast.
        mUserMap.trimToSize((long) (mUserMap.getMaxSize() * ratio));
    }

    public List<TUser> getUserInfosNullable(List<Long> userIds) {
        // An empty id list yields an empty result and starts no lookup, since no id is uncached.
        List<TUser> result = new ArrayList<>();
        List<Long> noCachedUserIds = new ArrayList<>();
        for (Long userId : userIds) {
            TUser userInfo = (TUser) mUserMap.get(userId);
            if (userInfo == null) {
                noCachedUserIds.add(userId);
            }
            // Uncached ids keep their slot as null, so for ids 7 and 9 with only 9 cached the
            // result is null, user 9, and id 7 is looked up locally.
            result.add(userInfo);
        }
        if (!noCachedUserIds.isEmpty()) {
            mDisposable.add(
                    UserRepository.getInstance()
                            .getUserInfosNullableFromLocal(noCachedUserIds)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    (list) -> {
                                        List<Long> noFoundUserIds = new ArrayList<>();
                                        List<TUser> foundUserInfos = new ArrayList<>();
                                        // Position i of the local result stands for
                                        // noCachedUserIds.get(i), which relies on the local store
                                        // answering in request order with null for each id it
                                        // lacks.
                                        for (int i = 0, s = list.size(); i < s; ++i) {
                                            TUser user = list.get(i);
                                            if (user == null) {
                                                noFoundUserIds.add(noCachedUserIds.get(i));
                                            } else {
                                                foundUserInfos.add(user);
                                            }
                                        }
                                        // Local hits are cached and reported before the server is
                                        // asked for the rest.
                                        putUserInfos(foundUserInfos);
                                        if (!noFoundUserIds.isEmpty()) {
                                            // Server results are ignored by this subscription, so
                                            // they reach the cache only through a change event.
                                            mDisposable.add(
                                                    UserRepository.getInstance()
                                                            .getUserInfosNullableFromServer(noFoundUserIds)
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(
                                                                    Functions.emptyConsumer(),
                                                                    (e) ->
                                                                            Log.e(
                                                                                    TAG,
                                                                                    "getUserInfosNullableFromServer exception",
                                                                                    e)));
                                        }
                                    },
                                    (e) -> Log.e(TAG, "getUserInfosNullableFromLocal exception", e)));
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
        // Pending lookups are cancelled so they can't refill the cache after logout; a disposed
        // container would dispose later additions, so a new one replaces it.
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        // Change events write through the same path as local results, so the listener hears of
        // both.
        putUserInfos(event.getData());
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {

    void onUserInfoChanged(UserInfoMemoryCacheManager manager, List<TUser> userInfos);
  }
}
