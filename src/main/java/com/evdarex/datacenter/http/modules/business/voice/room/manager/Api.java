/*
 * Wraps four room-manager endpoints (add, list, remove, search) as RxJava Singles, each built from
 * a fresh HttpBuilder with a parameter map. Add and remove use buildOptional and emit an Optional
 * rather than a parsed body. List and search parse a bean, then pass any users it holds to
 * UserInfoProxy.addOrUpdateList and emit the same bean only after that call succeeds. Because this
 * goes through flatMap, an error from the store call fails the whole Single.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.manager;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerAddBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerRemoveBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerSearchBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.result.Optional;

public class Api {
    private static final String PATH_MANAGER_ADD = "/api/voiceroom/manager/add";
    private static final String PATH_MANAGER_LIST = "/api/voiceroom/manager/list";
    private static final String PATH_MANAGER_REMOVE = "/api/voiceroom/manager/remove";
    private static final String PATH_MANAGER_SEARCH = "/api/voiceroom/manager/search";

    /**
     * ManagerAddBean is given only as the type to parse; the caller receives an Optional.
     */
    public static Single<Optional> managerAdd(long roomId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder
                .newInstance()
                .url(PATH_MANAGER_ADD)
                .params(params)
                .buildOptional(ManagerAddBean.class);
    }

    /**
     * A null lastId leaves the key out of the request instead of sending null, which is how a
     * caller asks for a list with no cursor.
     */
    public static Single<ManagerListBean> managerList(long roomId, Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_MANAGER_LIST)
                .params(params)
                .build(ManagerListBean.class)
                .flatMap(bean -> {
                    // An empty page returns at once and never calls the store with an empty list.
                    if (bean.getManagers().length == 0) {
                        return Single.just(bean);
                    }
                    // Store the returned users locally before emitting the result
                    List<TUser> users = new ArrayList<>(bean.getManagers().length);
                    for (ManagerListBean.ManagerBean managerBean : bean.getManagers()) {
                        users.add(managerBean.getUser());
                    }
                    // map(_users -> bean) drops the store's result and emits the original bean, so
                    // with three managers the three users are written first and then the bean goes
                    // downstream.
                    return UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(users)
                            .map(_users -> bean);
                });
    }

    public static Single<Optional> managerRemove(long roomId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder
                .newInstance()
                .url(PATH_MANAGER_REMOVE)
                .params(params)
                .buildOptional(ManagerRemoveBean.class);
    }

    /**
     * The keyword is put in the map as given.
     */
    public static Single<ManagerSearchBean> managerSearch(long roomId, String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("keyword", keyword);
        return HttpBuilder
                .newInstance()
                .url(PATH_MANAGER_SEARCH)
                .params(params)
                .build(ManagerSearchBean.class)
                .flatMap(bean -> {
                    // A null user skips the store call and the bean is emitted as is, whatever its
                    // code says.
                    if (bean.getUser() == null) {
                        return Single.just(bean);
                    }
                    // singletonList wraps the one user in a fixed one-element list for the
                    // list-based store call.
                    return UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(Collections.singletonList(bean.getUser()))
                            .map(_users -> bean);
                });
    }
}
