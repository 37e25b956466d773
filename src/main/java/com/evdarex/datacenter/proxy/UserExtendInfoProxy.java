/*
 * Wraps user extend-info database access in RxJava Singles that run on the io scheduler, through
 * one lazily created shared instance. A write posts UserExtendInfoChangedEvent carrying the
 * written items after the database call returns.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.result.Optional;

/**
 * 用户扩展信息数据代理。
 */
public final class UserExtendInfoProxy extends BaseProxy {
    private volatile static UserExtendInfoProxy sInstance;

    private UserExtendInfoProxy() {
    }

    public static UserExtendInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (UserExtendInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new UserExtendInfoProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Boolean> addOrUpdateList(List<TUserExtendInfo> items) {
        return Single.<Boolean>create(emitter -> {
            DatabaseHelper.getInstance().doDB(database -> database.userExtendInfoDao().addOrUpdateList(items));
            getEventBus().post(new UserExtendInfoChangedEvent(items));
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    public Single<Optional> getByUserId(long userId) {
        return Single.<Optional>create(emitter -> {
            TUserExtendInfo data = DatabaseHelper.getInstance().doDB(database -> database.userExtendInfoDao().selectByUserId(userId));
            // A missing row yields an empty Optional rather than an error.
            emitter.onSuccess(Optional.ofNullable(data));
        }).subscribeOn(Schedulers.io());
    }

    public Single<List<TUserExtendInfo>> getByUserIds(List<Long> userIds) {
        return Single.<List<TUserExtendInfo>>create(emitter -> {
            List<TUserExtendInfo> items = DatabaseHelper.getInstance().doDB(database -> database.userExtendInfoDao().selectByUserIds(userIds));
            // Indexes rows by user id, then rebuilds the result in the order of userIds. Ids with
            // no row get null, and repeated ids repeat their row. Example: ids [3, 7, 3] with only
            // user 3 stored gives [row 3, null, row 3].
            Map<Long, TUserExtendInfo> itemsMap = new HashMap<>(items.size());
            for (TUserExtendInfo item : items) {
                itemsMap.put(item.getUserId(), item);
            }
            List<TUserExtendInfo> data = new ArrayList<>();
            for (Long userId : userIds) {
                data.add(itemsMap.get(userId));
            }
            emitter.onSuccess(data);
        }).subscribeOn(Schedulers.io());
    }
}
