/*
 * Keeps a process-wide in-memory cache of whether each user is online, filled from the server in
 * queued batches. getUserOnlineInfosNullable answers from the cache and queues missing, stale or
 * refresh-requested ids. checkLoad and load send one request at a time with at most 100 ids,
 * re-queueing failed batches behind a growing delay. Answers are stored on the main thread and
 * changes go to the single Listener; init must be called so a LogoutEvent clears all state.
 */
package com.evdarex.datacenter.manager;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.base.MemoryCleanable;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.base.online.common.Api;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;
import com.evdarex.datacenter.manager.beans.TUserOnlineInfo;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.LruCache;

import org.greenrobot.eventbus.Subscribe;

public class UserOnlineInfoMemoryCacheManager extends MemoryCleanable {
    /**
     * Cached states older than 300000 ms (five minutes) are treated as missing.
     */
    private static final long TIMEOUT = 5 * 60 * 1000;
    private static final long MAX_COUNT_PER_REQUEST = 100;
    private static UserOnlineInfoMemoryCacheManager sInstance;

    private Listener mListener;
    /**
     * Consecutive failed batches, reset by a successful answer or by clear; it selects the wait
     * before the next request.
     */
    private int mRetryTime = 0;
    /**
     * Pending batch request, cancelled by clear; null when none is pending.
     */
    private Disposable mDisposable;
    private final LruCache mInfoMap = new LruCache(10000, false);
    /**
     * Ids queued or in flight; reads skip these so an id is never queued twice.
     */
    private final Set<Long> mUidsHandled = new HashSet<>();
    /**
     * Non-empty exactly while a request is pending.
     */
    private final List<Long> mUidsLoading = new LinkedList<>();
    /**
     * Failed batches are appended back at the tail.
     */
    private final Queue<Long> mUidsWaiting = new LinkedList<>();

    private UserOnlineInfoMemoryCacheManager() {
        super(Utils.getApp());
    }

    public static UserOnlineInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserOnlineInfoMemoryCacheManager();
        }
        return sInstance;
    }

    public void init() {
        // Only the LogoutEvent subscription is registered; online states change only through batch
        // answers.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void clearMemory(float percent) {
        // Example: percent 0.5 with a limit of 10000 keeps at most 5000 entries.
        mInfoMap.trimToSize((long) (mInfoMap.getMaxSize() * percent));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        clear();
    }

    /**
     * Result slots follow the set's iteration order and hold null for missing or expired states;
     * queued ids are fetched in the background and reported through onUserOnlineInfoChanged.
     */
    public List<TUserOnlineInfo> getUserOnlineInfosNullable(Set<Long> userIds, boolean tryLoad) {
        if (userIds.isEmpty()) {
            return Collections.emptyList();
        }
        List<TUserOnlineInfo> infos = new ArrayList<>(userIds.size());
        long curTime = System.currentTimeMillis();
        List<Long> uncachedUserIds = new ArrayList<>();
        for (Long userId : userIds) {
            TUserOnlineInfo info = (TUserOnlineInfo) mInfoMap.get(userId);
            if (info == null) {
                infos.add(null);
                if (!mUidsHandled.contains(userId)) {
                    uncachedUserIds.add(userId);
                }
            } else if (curTime - info.getTime() > TIMEOUT) {
                infos.add(null);
                if (!mUidsHandled.contains(userId)) {
                    uncachedUserIds.add(userId);
                }
                mInfoMap.remove(userId);
            } else {
                infos.add(info);
                // With tryLoad a fresh state is still returned but a refresh is queued.
                if (tryLoad && !mUidsHandled.contains(userId)) {
                    uncachedUserIds.add(userId);
                }
            }
        }
        if (!uncachedUserIds.isEmpty()) {
            addUidsWaiting(uncachedUserIds);
        }
        return infos;
    }

    private void addUidsWaiting(List<Long> uids) {
        // Marking ids handled together with queueing keeps later reads from adding them again.
        mUidsWaiting.addAll(uids);
        mUidsHandled.addAll(uids);
        checkLoad();
    }

    private void clear() {
        mRetryTime = 0;
        // Disposing the pending request below keeps its callbacks from refilling the emptied queue
        // and cache.
        mInfoMap.evictAll();
        mUidsHandled.clear();
        mUidsLoading.clear();
        mUidsWaiting.clear();
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    // Exponential backoff in milliseconds, capped at 64 seconds.
    private long getDelayTime(int retryTime) {
        // Examples: retry 1 waits 2000 ms, 2 waits 4000 ms, 5 waits 32000 ms, 10 waits 64000 ms
        // since 1024 is capped at 64.
        return retryTime == 0 ? 0 : Math.min((long) Math.pow(2.0, retryTime), 64) * 1000;
    }

    private void checkLoad() {
        // A non-empty mUidsLoading means a batch is pending, so only one runs at a time.
        if (mUidsLoading.isEmpty() && !mUidsWaiting.isEmpty()) {
            load();
        }
    }

    private void load() {
        for (int i = 0; i < MAX_COUNT_PER_REQUEST && !mUidsWaiting.isEmpty(); i++) {
            // Example: with 130 ids waiting, 100 are sent and 30 remain for the next batch.
            mUidsLoading.add(mUidsWaiting.remove());
        }
        // Filled after subscribe returns so doFinally can tell whether mDisposable still refers to
        // this request.
        final Disposable[] self = new Disposable[1];
        mDisposable = Single.timer(getDelayTime(mRetryTime), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ignore -> {
                    // Sends the batch list itself; it stays unchanged while pending since a new
                    // batch starts only once it is empty.
                    return Api.getState(mUidsLoading);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // A success runs checkLoad first and may have stored a newer request; only
                    // this request's own handle is cleared.
                    if (mDisposable == self[0]) {
                        mDisposable = null;
                    }
                })
                .subscribe(bean -> {
                    // Ids become unhandled on success so a later read can queue them once they
                    // expire.
                    for (Long uid : mUidsLoading) {
                        mUidsHandled.remove(uid);
                    }
                    mUidsLoading.clear();
                    // An empty answer caches nothing but still ends the batch, so those ids can be
                    // queued again by a later read.
                    if (bean.getOnlines().length > 0) {
                        long curTime = System.currentTimeMillis();
                        List<TUserOnlineInfo> list = new LinkedList<>();
                        for (StateBean.OnlineBean onlineBean : bean.getOnlines()) {
                            TUserOnlineInfo info = new TUserOnlineInfo();
                            info.setUserId(onlineBean.getUserId());
                            info.setTime(curTime);
                            // A user counts as online only when the entry's code is 0 and its
                            // online flag is set; any other code stores offline.
                            info.setOnline(onlineBean.getCode() == 0 && onlineBean.getOnline());
                            TUserOnlineInfo userOnlineInfo = (TUserOnlineInfo) mInfoMap.get(onlineBean.getUserId());
                            // Only new users or a flipped online flag go to the listener; every
                            // answered entry is still re-stamped and stored.
                            if (userOnlineInfo == null || userOnlineInfo.isOnline() != info.isOnline()) {
                                list.add(info);
                            }
                            mInfoMap.put(onlineBean.getUserId(), info);
                        }
                        if (!list.isEmpty() && mListener != null) {
                            mListener.onUserOnlineInfoChanged(this, list);
                        }
                    }
                    mRetryTime = 0;
                    checkLoad();
                }, e -> {
                    e.printStackTrace();
                    // The batch returns to the tail of the queue and stays handled; the next
                    // attempt waits per getDelayTime, e.g. 2000 ms after the first failure.
                    mUidsWaiting.addAll(mUidsLoading);
                    mUidsLoading.clear();
                    mRetryTime++;
                    checkLoad();
                });
        // Set after subscribe; the doFinally check compares mDisposable against this value.
        self[0] = mDisposable;
    }

    public void setListener(Listener listener) {
        // Only one listener is held; a new one replaces the old, and null stops notifications.
        this.mListener = listener;
    }

    public interface Listener {
        void onUserOnlineInfoChanged(UserOnlineInfoMemoryCacheManager manager, List<TUserOnlineInfo> infos);
    }
}
