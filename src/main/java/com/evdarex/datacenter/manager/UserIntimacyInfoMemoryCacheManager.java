/*
 * Keeps a process-wide in-memory cache of per-user intimacy records, filled from the server in
 * queued batches and refreshed by pushed level-up messages. Reads go through
 * getUserIntimacyInfosNullable, which answers from the cache at once and queues missing, stale or
 * refresh-requested ids. checkLoad and load then send one request at a time with at most 100 ids,
 * putting failed batches back on the queue behind a growing delay. Every server or push answer
 * passes through handleIntimacy, which stamps, stores and reports changed records to the single
 * Listener. init must be called before pushes are handled or a LogoutEvent clears the state.
 */
package com.evdarex.datacenter.manager;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.base.MemoryCleanable;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.IntimacyBean;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoMQTTIntimacyLevelUpNotify;
import com.evdarex.datacenter.repository.INotifyHandler;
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

public class UserIntimacyInfoMemoryCacheManager extends MemoryCleanable implements INotifyHandler {
    /**
     * Entries older than this many milliseconds (300000, five minutes) count as stale and are
     * dropped when read.
     */
    private static final long TIMEOUT = 5 * 60 * 1000;
    /**
     * Upper bound on ids moved from the waiting queue into one request.
     */
    private static final long MAX_COUNT_PER_REQUEST = 100;
    /**
     * Created lazily on the first getInstance call.
     */
    private static UserIntimacyInfoMemoryCacheManager sInstance;

    private Listener mListener;
    /**
     * Count of consecutive failed batches; it picks the delay in getDelayTime and goes back to 0
     * after a success or clear.
     */
    private int mRetryTime = 0;
    /**
     * Handle of the pending batch request so clear can cancel it; null when none is pending.
     */
    private Disposable mDisposable;
    /**
     * Maps a Long user id to its TUserIntimacyInfo; built with 10000 as its size limit and trimmed
     * by clearMemory.
     */
    private final LruCache mInfoMap = new LruCache(10000, false);
    /**
     * Ids that are waiting or loading, used so a read never queues an id twice; a failed batch
     * keeps its ids here because they go back to waiting.
     */
    private final Set<Long> mUidsHandled = new HashSet<>();
    /**
     * The batch being requested; it is non-empty exactly while a request is pending, which is what
     * checkLoad tests.
     */
    private final List<Long> mUidsLoading = new LinkedList<>();
    /**
     * FIFO of ids not yet sent; failed batches are appended back at its tail.
     */
    private final Queue<Long> mUidsWaiting = new LinkedList<>();

    private UserIntimacyInfoMemoryCacheManager() {
        super(Utils.getApp());
    }

    public static UserIntimacyInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserIntimacyInfoMemoryCacheManager();
        }
        return sInstance;
    }

    /**
     * Without this call, level-up pushes reach handleNotify and logout reaches onLogout only if
     * registered elsewhere.
     */
    public void init() {
        VerifyRepository.getInstance().addNotifyHandler(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void clearMemory(float percent) {
        // Example: percent 0.25 with a limit of 10000 keeps at most 2500 entries.
        mInfoMap.trimToSize((long) (mInfoMap.getMaxSize() * percent));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        clear();
    }

    /**
     * Returns one slot per id in the set's iteration order, null where nothing fresh is cached,
     * and queues ids without waiting; fetched values arrive later through the Listener. An empty
     * set returns an empty list and queues nothing.
     */
    public List<TUserIntimacyInfo> getUserIntimacyInfosNullable(Set<Long> userIds, boolean tryLoad) {
        if (userIds.isEmpty()) {
            return Collections.emptyList();
        }
        List<TUserIntimacyInfo> infos = new ArrayList<>(userIds.size());
        long curTime = System.currentTimeMillis();
        List<Long> uncachedUserIds = new ArrayList<>();
        for (Long userId : userIds) {
            TUserIntimacyInfo info = (TUserIntimacyInfo) mInfoMap.get(userId);
            if (info == null) {
                infos.add(null);
                // An id already waiting or loading is skipped; its pending answer will fill the
                // cache.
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
                // tryLoad queues a background refresh for a fresh entry while still returning the
                // cached value.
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

    /**
     * Fetches the given ids at once, outside the queue and retry logic; the answer is cached and
     * change notices fire on the main thread before the caller gets the list.
     */
    public Single<List<TUserIntimacyInfo>> getUserIntimacyInfosFromServer(List<Long> userIds) {
        return Api.intimacy(userIds)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::handleIntimacy);
    }

    /**
     * Ids are marked handled as they are queued so the next read does not queue them again; a
     * batch starts only if none is running.
     */
    private void addUidsWaiting(List<Long> uids) {
        mUidsWaiting.addAll(uids);
        mUidsHandled.addAll(uids);
        checkLoad();
    }

    /**
     * Disposing the pending request stops its callbacks from writing results or requeueing ids
     * into the emptied state.
     */
    private void clear() {
        mRetryTime = 0;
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
        // Examples: retry 0 gives 0, 1 gives 2000, 3 gives 8000, and 6 or more give 64000 because
        // 2^7=128 is capped at 64.
        return retryTime == 0 ? 0 : Math.min((long) Math.pow(2.0, retryTime), 64) * 1000;
    }

    private void checkLoad() {
        // One batch at a time: a non-empty mUidsLoading means a request is in flight.
        if (mUidsLoading.isEmpty() && !mUidsWaiting.isEmpty()) {
            load();
        }
    }

    private void load() {
        // Example: with 250 ids waiting this batch takes the first 100, leaving 150 for the
        // checkLoad after a success.
        for (int i = 0; i < MAX_COUNT_PER_REQUEST && !mUidsWaiting.isEmpty(); i++) {
            mUidsLoading.add(mUidsWaiting.remove());
        }
        // A one-slot array lets doFinally refer to this request's disposable, which is assigned
        // only after subscribe returns.
        final Disposable[] request = new Disposable[1];
        mDisposable = request[0] = Single.timer(getDelayTime(mRetryTime), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ignore -> Api.intimacy(mUidsLoading))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // The success callback may already have started the next batch through
                    // checkLoad and replaced mDisposable; this check keeps that newer handle.
                    if (mDisposable == request[0]) {
                        mDisposable = null;
                    }
                })
                .subscribe(bean -> {
                    // Ids leave mUidsHandled on success so a later read can queue them again once
                    // their entries go stale.
                    for (Long uid : mUidsLoading) {
                        mUidsHandled.remove(uid);
                    }
                    mUidsLoading.clear();
                    // Only users in the answer are cached; a requested id missing from it stays
                    // uncached and can be queued by a later read.
                    handleIntimacy(bean);
                    mRetryTime = 0;
                    checkLoad();
                }, e -> {
                    e.printStackTrace();
                    // The batch goes back to the tail of the queue and stays handled; the raised
                    // count delays the next attempt, e.g. 2 seconds after the first failure.
                    mUidsWaiting.addAll(mUidsLoading);
                    mUidsLoading.clear();
                    mRetryTime++;
                    checkLoad();
                });
    }

    /**
     * Builds records from a server or push answer, all stamped with one current time, stores each
     * in the cache and returns them in answer order.
     */
    private List<TUserIntimacyInfo> handleIntimacy(IntimacyBean bean) {
        List<TUserIntimacyInfo> infos = new ArrayList<>(bean.getUsers().length);
        long curTime = System.currentTimeMillis();
        List<TUserIntimacyInfo> list = new LinkedList<>();
        for (IntimacyBean.UserBean userBean : bean.getUsers()) {
            TUserIntimacyInfo info = new TUserIntimacyInfo();
            info.setUserId(userBean.getUserId());
            info.setTime(curTime);
            info.setIntimacy(userBean.getIntimacy());
            info.setGroupName(userBean.getGroupName());

            TUserIntimacyInfo intimacyInfo = (TUserIntimacyInfo) mInfoMap.get(userBean.getUserId());
            // Only a new user or a changed intimacy value counts as a change; a different group
            // name alone is stored but not reported.
            if (intimacyInfo == null || intimacyInfo.getIntimacy() != info.getIntimacy()) {
                list.add(info);
            }
            mInfoMap.put(userBean.getUserId(), info);

            infos.add(info);
        }
        // One listener call per answer with the changed records, none when nothing changed or no
        // listener is set.
        if (!list.isEmpty() && mListener != null) {
            mListener.onUserIntimacyInfoChanged(this, list);
        }
        return infos;
    }

    @Override
    public void handleNotify(int type, MQTTEvent mqttEvent) {
        // Intimacy level-up notification
        if(type==Constants.TYPE_MO_LIAO_MQTT_INTIMACY_LEVEL_UP){
            Log.d("TAG","亲密度升级事件: "+mqttEvent.getMessage());
            // The payload's data supplies the user id and the new intimacy.
            BaseNotify<MoLiaoMQTTIntimacyLevelUpNotify.Data> mqttNotify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoMQTTIntimacyLevelUpNotify.class);

            // The push payload is wrapped as a one-user response so it passes through the same
            // caching and change notice; the push gives the id and intimacy, the cache the group name.
            IntimacyBean.UserBean userBean=new IntimacyBean.UserBean();
            userBean.setUserId(mqttNotify.getData().getUserId());
            userBean.setIntimacy(mqttNotify.getData().getIntimacy());

            IntimacyBean intimacyBean=new IntimacyBean();
            intimacyBean.setUsers(new IntimacyBean.UserBean[]{userBean});

           // Without a cached entry the group name stays as the new UserBean leaves it.
           TUserIntimacyInfo cachedInfo = (TUserIntimacyInfo) mInfoMap.get(userBean.getUserId());
           if (cachedInfo != null) {
               userBean.setGroupName(cachedInfo.getGroupName());
           }
           // Exactly one user was passed in, so index 0 is that user's new record;
           // onUserIntimacyInfoChanged may already have fired for it before the level-up call
           // below.
           TUserIntimacyInfo userIntimacyInfo = handleIntimacy(intimacyBean).get(0);

            if (mListener != null)
                mListener.onUserIntimacyLevelUp(UserIntimacyInfoMemoryCacheManager.this, userIntimacyInfo);
        }
    }

    /**
     * Only one listener is held; a new one replaces the old, and null stops notifications.
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void onUserIntimacyInfoChanged(UserIntimacyInfoMemoryCacheManager manager, List<TUserIntimacyInfo> infos);

        void onUserIntimacyLevelUp(UserIntimacyInfoMemoryCacheManager manager, TUserIntimacyInfo userIntimacyInfo);
    }
}
