/*
 * Reads and writes a user's dress items for one dress type through the database helper, dropping
 * items whose end time has passed against the server time. A log row per user and dress type
 * records that the items were stored. This lets a read tell "never loaded" (empty Optional) apart
 * from "loaded but empty" (Optional holding an empty list). Changes are broadcast with
 * UserTUserDressInfoChangedEvent.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUserDressInfo;
import com.evdarex.datacenter.db.entity.TUserDressInfoLog;
import com.evdarex.datacenter.event.UserTUserDressInfoChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import app.media.result.Optional;

public class UserDressInfoProxy extends BaseProxy {
    private static UserDressInfoProxy sInstance;

    private UserDressInfoProxy() {

    }

    public static UserDressInfoProxy getInstance() {
        if (sInstance == null) {
            sInstance = new UserDressInfoProxy();
        }
        return sInstance;
    }

    public Single<Optional> getByUserIdAndDressType(long userId, int dressType) {
        // Runs both queries on the database scheduler; the item list is read only when the log row
        // exists.
        return Single.<Optional>create(emitter -> {
            TUserDressInfoLog log = DatabaseHelper.getInstance().doDB(database -> database.userDressInfoLogDao().selectByUserIdAndDressType(userId, dressType));
            if (log == null) {
                emitter.onSuccess(Optional.empty());
                return;
            }
            List<TUserDressInfo> data = DatabaseHelper.getInstance().doDB(database -> database.userDressInfoDao().selectByUserIdAndDressType(userId, dressType));
            emitter.onSuccess(Optional.of(data));
        })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(optional -> {
                    if (!optional.isPresent()) {
                        return Single.just(optional);
                    }
                    long serverTime = CommonRepository.getInstance().getServerTime();
                    List<TUserDressInfo> data = (List<TUserDressInfo>) optional.get();
                    List<TUserDressInfo> expireData = new ArrayList<>();
                    // Walks backwards so removing an item does not shift the ones still to be
                    // checked. An end time of -1 never expires; any other expires at or before the
                    // server time. Example: server time 1000 with end times [-1, 500, 2000] keeps
                    // [-1, 2000] and deletes the 500 item.
                    for (int i = data.size() - 1; i >= 0; --i) {
                        TUserDressInfo ui = data.get(i);
                        long dressEndTime = ui.getDressEndTime();
                        if (dressEndTime != -1 && dressEndTime <= serverTime) {
                            expireData.add(data.remove(i));
                        }
                    }
                    if (expireData.isEmpty()) {
                        return Single.just(Optional.of(data));
                    }
                    // Deletes the expired rows on the database scheduler and posts the trimmed
                    // list before emitting it.
                    return Single.create(emitter -> {
                        DatabaseHelper.getInstance().doDB(database -> database.userDressInfoDao().delete(expireData));
                        getEventBus().post(new UserTUserDressInfoChangedEvent(userId, dressType, data));
                        emitter.onSuccess(true);
                    })
                            .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                            .map(b -> Optional.of(data));
                });
    }

    public Single<Boolean> updateByUserIdAndDressType(long userId, int dressType, List<TUserDressInfo> userDressInfos) {
        // The server time is taken when this method is called, not when the Single is subscribed.
        // Items are kept when their end time is -1 or later than that time.
        long serverTime = CommonRepository.getInstance().getServerTime();
        List<TUserDressInfo> data = new ArrayList<>(userDressInfos.size());
        for (TUserDressInfo ui : userDressInfos) {
            long dressEndTime = ui.getDressEndTime();
            if (dressEndTime == -1 || dressEndTime > serverTime) {
                data.add(ui);
            }
        }
        return Single.<Boolean>create(emitter -> {
            DatabaseHelper.getInstance().doDB(database -> {
                // The log insert and the item replacement run in one transaction, so the loaded
                // marker and the items are written together.
                database.runInTransaction(() -> {
                    database.userDressInfoLogDao().insertIfNotExist(new TUserDressInfoLog(userId, dressType));
                    database.userDressInfoDao().updateByUserIdAndDressType(userId, dressType, data);
                });
                return true;
            });
            getEventBus().post(new UserTUserDressInfoChangedEvent(userId, dressType, data));
            emitter.onSuccess(true);
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }
}
