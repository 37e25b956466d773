/*
 * Wraps ten endpoints under the match path as RxJava Singles, each built from a fresh HttpBuilder.
 * Calls that take arguments put them in a map; cancel, config, orderInfo, orderStop, start and
 * stop send no parameter map at all. Most action calls emit an Optional via buildOptional, while
 * config, logs, orderInfo and stop parse a bean. Only logs does more: before emitting, it stores
 * the users from the returned entries through UserInfoProxy, and it emits the bean only after that
 * store call succeeds.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.match;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.AgreeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderStopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.RefuseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.StartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.StopBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.media.result.Optional;

public class Api {
    private static final String PATH_AGREE = "/api/voiceroom/match/agree";
    private static final String PATH_CANCEL = "/api/voiceroom/match/cancel";
    private static final String PATH_CONFIG = "/api/voiceroom/match/config";
    private static final String PATH_LOGS = "/api/voiceroom/match/logs";
    private static final String PATH_ORDER_INFO = "/api/voiceroom/match/order/info";
    private static final String PATH_ORDER_START = "/api/voiceroom/match/order/start";
    private static final String PATH_ORDER_STOP = "/api/voiceroom/match/order/stop";
    private static final String PATH_REFUSE = "/api/voiceroom/match/refuse";
    private static final String PATH_START = "/api/voiceroom/match/start";
    private static final String PATH_STOP = "/api/voiceroom/match/stop";

    /**
     * agree and refuse send the same orderId key and differ only in path and parse type.
     */
    public static Single<Optional> agree(long orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        return HttpBuilder
                .newInstance()
                .url(PATH_AGREE)
                .params(params)
                .buildOptional(AgreeBean.class);
    }

    /**
     * With no params call, the builder is given no parameter map.
     */
    public static Single<Optional> cancel() {
        return HttpBuilder
                .newInstance()
                .url(PATH_CANCEL)
                .buildOptional(CancelBean.class);
    }

    /**
     * The config bean is emitted as parsed, with no user caching.
     */
    public static Single<ConfigBean> config() {
        return HttpBuilder
                .newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    /**
     * Pages the same way as the manager list: a null lastId leaves the key out, and pageSize is
     * always sent.
     */
    public static Single<LogsBean> logs(Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class)
                .flatMap(bean -> {
                    // An empty page skips the store call.
                    if (bean.getLogs().length == 0) {
                        return Single.just(bean);
                    }
                    // Deduplicate users by id, then store them locally before emitting the result
                    Map<Long, TUser> users = new HashMap<>();
                    for (LogsBean.LogBean logBean : bean.getLogs()) {
                        TUser user = logBean.getUser();
                        // Every log entry must carry a user; a null one throws inside flatMap and
                        // RxJava turns that into an error on the Single.
                        users.put(user.getUserId(), user);
                    }
                    return UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(new ArrayList<>(users.values()))
                            .map(_users -> bean);
                });
    }

    public static Single<OrderInfoBean> orderInfo() {
        return HttpBuilder
                .newInstance()
                .url(PATH_ORDER_INFO)
                .build(OrderInfoBean.class);
    }

    /**
     * The isNewClient argument is sent under the key acceptNewUser, and giftNum is sent as given.
     */
    public static Single<Optional> orderStart(boolean isNewClient, int giftNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("acceptNewUser", isNewClient);
        params.put("giftNum", giftNum);
        return HttpBuilder
                .newInstance()
                .url(PATH_ORDER_START)
                .params(params)
                .buildOptional(OrderStartBean.class);
    }

    public static Single<Optional> orderStop() {
        return HttpBuilder
                .newInstance()
                .url(PATH_ORDER_STOP)
                .buildOptional(OrderStopBean.class);
    }

    public static Single<Optional> refuse(long orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        return HttpBuilder
                .newInstance()
                .url(PATH_REFUSE)
                .params(params)
                .buildOptional(RefuseBean.class);
    }

    public static Single<Optional> start() {
        return HttpBuilder
                .newInstance()
                .url(PATH_START)
                .buildOptional(StartBean.class);
    }

    /**
     * Unlike start, stop parses and emits a StopBean rather than an Optional.
     */
    public static Single<StopBean> stop() {
        return HttpBuilder
                .newInstance()
                .url(PATH_STOP)
                .build(StopBean.class);
    }
}
