/*
 * Keeps an in-memory, per-user cache of dress info lists split by dress type, and reports each
 * cache write to one optional listener. A read answers at once from the cache. On a miss it
 * returns an empty list and starts an asynchronous local lookup, then a server request if the
 * local store has nothing, so callers get the data later through the listener. Cached lists are
 * pruned of expired entries on read. init() must run before change and logout events arrive.
 */
package com.evdarex.datacenter.manager;

import android.util.Log;

import com.evdarex.datacenter.base.MemoryCleanable;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserDressInfoChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.LruCache;

import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings({"unchecked", "rawtypes"})
public class UserDressInfoMemoryCacheManager extends MemoryCleanable {
    private static final String TAG = UserDressInfoMemoryCacheManager.class.getSimpleName();
    private static UserDressInfoMemoryCacheManager sInstance;
    // Maps a user id to a HashMap from dress type to that user's dress list; 10000 is the maximum
    // size that clearMemory scales down.
    private final LruCache mDressMap = new LruCache(10000L);
    private Listener mListener;
    private CompositeDisposable mDisposable = new CompositeDisposable();

    private UserDressInfoMemoryCacheManager() {
        super(com.blankj.utilcode.util.Utils.getApp());
    }

    public static UserDressInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserDressInfoMemoryCacheManager();
        }
        return sInstance;
    }

    private void notifyCacheChanged(long userId, int dressType, List<UserDressInfoBean> dressInfos) {
        if (mListener != null) {
            mListener.onUserDressInfoChanged(this, userId, dressType, dressInfos);
        }
    }

    // Stores the list by reference, creating the user's type map on first write, then notifies the
    // listener even for an empty list. getByUserIdAndDressType later prunes the stored list in
    // place, so the caller's list object changes too.
    private void putDressInfos(long userId, int dressType, List<UserDressInfoBean> dressInfos) {
        Map<Integer, List<UserDressInfoBean>> dressTypeMap =
                (Map<Integer, List<UserDressInfoBean>>) mDressMap.get(userId);
        if (dressTypeMap == null) {
            dressTypeMap = new HashMap<>();
            mDressMap.put(userId, dressTypeMap);
        }
        dressTypeMap.put(dressType, dressInfos);
        notifyCacheChanged(userId, dressType, dressInfos);
    }

    @Override
    public void clearMemory(float ratio) {
        // For example, a ratio of 0.25 trims toward 2500, and the cast to long drops any fraction.
        mDressMap.trimToSize((long) (mDressMap.getMaxSize() * ratio));
    }

    public List<UserDressInfoBean> getByUserIdAndDressType(long userId, int dressType) {
        List<UserDressInfoBean> result = new ArrayList<>();
        Map<Integer, List<UserDressInfoBean>> dressTypeMap =
                (Map<Integer, List<UserDressInfoBean>>) mDressMap.get(userId);
        // A miss means this type was never stored for the user; an entry holding an empty list
        // counts as a hit and is not fetched again.
        if (dressTypeMap == null || !dressTypeMap.containsKey(dressType)) {
            mDisposable.add(
                    UserRepository.getInstance()
                            .getUserDressInfosByTypeFromLocal(userId, dressType)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    (optional) -> {
                                        if (optional.isPresent()) {
                                            List<UserDressInfoBean> list = (List<UserDressInfoBean>) optional.get();
                                            putDressInfos(userId, dressType, list);
                                        } else {
                                            // Nothing was stored locally, so the server is asked;
                                            // this subscription ignores what it emits, so the
                                            // cache is filled only by local results and change
                                            // events.
                                            mDisposable.add(
                                                    UserRepository.getInstance()
                                                            .getUserDressInfosByTypeFromServer(
                                                                    userId, dressType)
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(
                                                                    Functions.emptyConsumer(),
                                                                    (e) ->
                                                                            Log.e(
                                                                                    TAG,
                                                                                    "getUserDressInfosByTypeFromServer exception",
                                                                                    e)));
                                        }
                                    },
                                    (e) -> Log.e(TAG, "getUserDressInfosByTypeFromLocal exception", e)));
        } else {
            List<UserDressInfoBean> list = dressTypeMap.get(dressType);
            // An empty cached list skips the expiry check, and an empty result is returned.
            if (!list.isEmpty()) {
                long serverTime = CommonRepository.getInstance().getServerTime();
                boolean isChanged = false;
                // Drop expired dresses from the cache; an end time of -1 never expires.
                for (int i = list.size() - 1; i >= 0; i--) {
                    UserDressInfoBean dressInfo = list.get(i);
                    // An entry whose end time equals the server time already counts as expired.
                    if (dressInfo.getEndTime() != -1 && dressInfo.getEndTime() <= serverTime) {
                        list.remove(i);
                        isChanged = true;
                    } else {
                        // Walking backwards lets remove(i) run without shifting unvisited items,
                        // and inserting at index 0 keeps the original order. With end times -1,
                        // 100 and 500 and a server time of 200, the 100 entry leaves the cached
                        // list and the result holds the other two in order.
                        result.add(0, dressInfo);
                    }
                }
                if (isChanged) {
                    // The listener gets the pruned copy, while the cache keeps the same list
                    // object, now pruned in place.
                    notifyCacheChanged(userId, dressType, result);
                }
            }
        }
        return result;
    }

    public void init() {
        UserRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mDressMap.evictAll();
        // Cancelling pending lookups keeps late results from refilling the cache after logout; a
        // new container is needed because a disposed CompositeDisposable disposes anything added
        // to it afterwards.
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDressInfoChanged(UserDressInfoChangedEvent event) {
        putDressInfos(event.getUserId(), event.getDressType(), event.getDresseInfos());
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    // Called on each cache write with the stored list, and after expiry pruning with the pruned
    // result.
    public interface Listener {

        void onUserDressInfoChanged(
                UserDressInfoMemoryCacheManager manager,
                long userId,
                int dressType,
                List<UserDressInfoBean> dressInfos);
    }
}
