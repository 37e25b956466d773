/*
 * Serves user rows from the database as RxJava Singles subscribed on the io scheduler, through one
 * lazily created shared instance. Saving a list posts UserInfoChangedEvent with the same list once
 * the database call returns.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoChangedEvent;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.result.Optional;

/**
 * 用户信息数据代理。
 */
public final class UserInfoProxy extends BaseProxy {
    private volatile static UserInfoProxy sInstance;

    private UserInfoProxy() {
    }

    public static UserInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Boolean> addOrUpdateList(List<TUser> items) {
        return Single.<Boolean>create(emitter -> {
            DatabaseHelper.getInstance().doDB(database -> database.userDao().addOrUpdateList(items));
            // The event and the true result follow doDB, so subscribers hear of the change only
            // after the write call has returned.
            getEventBus().post(new UserInfoChangedEvent(items));
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    public Single<Optional> getByUserId(long userId) {
        return Single.<Optional>create(emitter -> {
            TUser data = DatabaseHelper.getInstance().doDB(database -> database.userDao().selectByUserId(userId));
            // Emits an empty Optional when no user matches, so callers test isPresent instead of
            // handling null.
            emitter.onSuccess(Optional.ofNullable(data));
        }).subscribeOn(Schedulers.io());
    }

    public Single<List<TUser>> getByUserIds(List<Long> userIds) {
        return Single.<List<TUser>>create(emitter -> {
            List<TUser> items = DatabaseHelper.getInstance().doDB(database -> database.userDao().selectByUserIds(userIds));
            // The map keyed by user id lets the result follow the order of userIds, one entry per
            // requested id. Ids with no row get null, and if two rows shared an id the later one
            // would win.
            Map<Long, TUser> itemsMap = new HashMap<>(items.size());
            for (TUser item : items) {
                itemsMap.put(item.getUserId(), item);
            }
            List<TUser> data = new ArrayList<>();
            for (Long userId : userIds) {
                data.add(itemsMap.get(userId));
            }
            emitter.onSuccess(data);
        }).subscribeOn(Schedulers.io());
    }
}
