/*
 * Runs group-record database work off the caller's thread, with each method returning an RxJava
 * Single on the io scheduler whose body starts only when it is subscribed. Each body passes a DAO
 * lambda to DatabaseHelper.doDB and emits what comes back. The batch write stores the list first
 * and then posts a GroupInfoChangedEvent on the shared event bus, so listeners hear of the change
 * only after the rows are saved. The batch reads rebuild the DAO result in the order of the
 * requested ids.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.event.GroupInfoChangedEvent;

import app.media.result.Optional;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GroupInfoProxy
        extends BaseProxy {

    /**
     * Volatile is what makes the double-checked lock in getInstance work: a thread that sees a
     * non-null value also sees the fully constructed object.
     */
    static private volatile GroupInfoProxy sInstance;

    private GroupInfoProxy() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    static public GroupInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (GroupInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new GroupInfoProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Boolean> addOrUpdateList(List<TIMGroup> list) {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    // If doDB throws, Single.create routes the exception to onError, so neither
                    // the event nor the success value is emitted.
                    DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().addOrUpdateList(list));
                    getEventBus().post(new GroupInfoChangedEvent(list));
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io());
    }

    @SuppressWarnings("unchecked")
    public Single<Optional> getByGroupId(long groupId) {
        return Single
                .create((SingleOnSubscribe<Optional>) emitter -> {
                    // RxJava 2 Singles cannot emit null, so the possibly missing row goes through
                    // Optional.ofNullable instead of being emitted directly.
                    final TIMGroup group = DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().selectByGroupId(groupId));
                    emitter.onSuccess(Optional.ofNullable(group));
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * The result has one entry per requested id, in request order, with null where no row exists.
     * For a request of [5, 3, 9] where the DAO returns the rows for 3 and 5 in any order, the
     * result is [g5, g3, null]. A repeated id repeats the same object.
     */
    public Single<List<TIMGroup>> getByGroupIds(List<Long> groupIds) {
        return Single
                .create((SingleOnSubscribe<List<TIMGroup>>) emitter -> {
                    final List<TIMGroup> rawList = DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().selectByGroupIds(groupIds));
                    // Indexes the rows by group id so each requested id is found in constant time.
                    // If two rows share an id, the later one overwrites the earlier.
                    final Map<Long, TIMGroup> groupMap = new HashMap<>(rawList.size());
                    for (TIMGroup group : rawList) {
                        groupMap.put(group.getGroupId(), group);
                    }
                    final List<TIMGroup> groupList = new ArrayList<>();
                    // Each id is unboxed to long, so a null element in groupIds throws
                    // NullPointerException and the Single fails.
                    for (long id : groupIds) {
                        groupList.add(groupMap.get(id));
                    }
                    emitter.onSuccess(groupList);
                })
                .subscribeOn(Schedulers.io());
    }


    @SuppressWarnings("unchecked")
    public Single<Optional> getByIMId(String id) {
        return Single
                .create((SingleOnSubscribe<Optional>) emitter -> {
                    final TIMGroup group = DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().selectByIMId(id));
                    emitter.onSuccess(Optional.ofNullable(group));
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * Follows the same reordering as getByGroupIds, keyed by IM id strings: the output matches the
     * order of ids, and any id without a row yields null.
     */
    public Single<List<TIMGroup>> getByIMIds(List<String> ids) {
        return Single
                .create((SingleOnSubscribe<List<TIMGroup>>) emitter -> {
                    final List<TIMGroup> rawList = DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().selectByIMIds(ids));
                    final Map<String, TIMGroup> groupMap = new HashMap<>(rawList.size());
                    for (TIMGroup group : rawList) {
                        groupMap.put(group.getImId(), group);
                    }
                    final List<TIMGroup> groupList = new ArrayList<>();
                    for (String id : ids) {
                        groupList.add(groupMap.get(id));
                    }
                    emitter.onSuccess(groupList);
                })
                .subscribeOn(Schedulers.io());
    }

}
