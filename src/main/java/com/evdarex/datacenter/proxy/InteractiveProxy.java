/*
 * Keeps interactive records in the local database behind RxJava Singles that run on the io
 * scheduler and keeps listeners informed of the unread total. Writes that change the table either
 * re-read the unread count or reset it to zero, then post an InteractiveUnreadNumChangedEvent on
 * the shared event bus. add also posts an InteractiveAddedEvent carrying the stored record. The
 * reads return the full list, an Optional-wrapped latest record, one page of records, or the
 * unread count.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TInteractive;
import com.evdarex.datacenter.event.InteractiveAddedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;

import app.media.result.Optional;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class InteractiveProxy
        extends BaseProxy {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    static private volatile InteractiveProxy sInstance;

    private InteractiveProxy() {
    }

    static public InteractiveProxy getInstance() {
        if (sInstance == null) {
            synchronized (InteractiveProxy.class) {
                if (sInstance == null) {
                    sInstance = new InteractiveProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * The insert result is treated as the new row id, and only a value above zero counts as
     * stored. The id is written back into the caller's object before the event is posted, so
     * listeners receive the record with its key. The added event is posted first, then the unread
     * event.
     */
    public Single<Boolean> add(TInteractive interactive) {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    final long id = DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().insert(interactive));
                    if (id > 0) {
                        interactive.setId(id);
                        getEventBus().post(new InteractiveAddedEvent(interactive));
                        // The count is re-read from the table rather than incremented, so the
                        // posted number matches the stored rows.
                        final int unreadCount = DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().getUnreadCount());
                        getEventBus().post(new InteractiveUnreadNumChangedEvent(unreadCount));
                        emitter.onSuccess(true);
                    } else {
                        // An id of zero or below fails the Single with ApiException code 1 and a
                        // message taken from the app's string resources, and no events are posted.
                        emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_db_operate_failed)));
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Reports zero unread only when at least one row was removed, so clearing an already empty
     * table posts nothing. It succeeds with true either way.
     */
    public Single<Boolean> deleteAll() {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    final int count = DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().deleteAll());
                    if (count > 0) {
                        getEventBus().post(new InteractiveUnreadNumChangedEvent(0));
                    }
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io());
    }

    public Single<Boolean> deleteById(long id) {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    // After a delete the unread total is re-queried, because the removed row may
                    // or may not have been unread. The call still succeeds with true when no row
                    // matched, and in that case no event is posted.
                    final int count = DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().deleteById(id));
                    if (count > 0) {
                        final int unreadCount = DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().getUnreadCount());
                        getEventBus().post(new InteractiveUnreadNumChangedEvent(unreadCount));
                    }
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io());
    }

    public Single<List<TInteractive>> getAll() {
        return Single
                .create((SingleOnSubscribe<List<TInteractive>>) emitter -> {
                    emitter.onSuccess(DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().selectAll()));
                })
                .subscribeOn(Schedulers.io());
    }

    public Single<Optional> getLastSystemNotice() {
        return Single
                .create((SingleOnSubscribe<Optional>) emitter -> {
                    // A missing latest record becomes an empty Optional, because the Single may
                    // not emit null.
                    emitter.onSuccess(Optional.ofNullable(
                            DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().selectLast())));
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * beforeId is boxed so that callers can leave it null. Null is replaced with Long.MAX_VALUE
     * before the DAO call, which lets callers omit the cursor; count is passed through unchanged.
     */
    public Single<List<TInteractive>> getListByPage(Long beforeId, int count) {
        return Single
                .create((SingleOnSubscribe<List<TInteractive>>) emitter -> {
                    emitter.onSuccess(DatabaseHelper.getInstance().doDB(db ->
                            db.interactiveDao().selectByPage(beforeId != null ? beforeId : Long.MAX_VALUE, count)));
                })
                .subscribeOn(Schedulers.io());
    }

    public Single<Integer> getUnreadNum() {
        return Single
                .create((SingleOnSubscribe<Integer>) emitter -> {
                    emitter.onSuccess(DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().getUnreadCount()));
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Posts zero unread only when the DAO reports at least one changed row. It emits true even
     * when nothing was unread.
     */
    public Single<Boolean> markAllRead() {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    final int count = DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().markAllRead());
                    if (count > 0) {
                        getEventBus().post(new InteractiveUnreadNumChangedEvent(0));
                    }
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io());
    }

}
