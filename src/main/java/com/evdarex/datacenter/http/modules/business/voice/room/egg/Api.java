/*
 * Wraps four voice-room egg endpoints as RxJava Singles. Each method builds a fresh HttpBuilder
 * from a path constant and a params map, then parses the reply into its bean class. allLogs and
 * logs also collect the users from each returned log entry, deduplicate them by user id and hand
 * them to UserInfoProxy.addOrUpdateList. Subscribers therefore receive the bean only after that
 * step completes. config and smash return the parsed bean directly, and no state is kept between
 * calls.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.egg;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.AllLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.SmashBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Api
{
    private static final String PATH_ALL_LOGS = "/api/voiceroom/egg/all/logs";
    private static final String PATH_CONFIG = "/api/voiceroom/egg/config";
    private static final String PATH_LOGS = "/api/voiceroom/egg/logs";
    private static final String PATH_SMASH = "/api/voiceroom/egg/smash";

    public static Single<AllLogsBean> allLogs(int type)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_ALL_LOGS)
                .params(params)
                .build(AllLogsBean.class)
                .flatMap(bean -> {
                    // An empty log array skips the proxy call and emits the bean at once, so
                    // addOrUpdateList is never called with an empty list from here.
                    if (bean.getLogs().length == 0)
                    {
                        return Single.just(bean);
                    }
                    // The map is keyed by user id, so a user who appears in several entries is
                    // sent once. With duplicates, the TUser from the later entry replaces the
                    // earlier one: ids 7, 9, 7 yield two users, and the second 7 is kept.
                    Map<Long, TUser> userInfoMap = new HashMap<>();
                    for (AllLogsBean.LogBean log : bean.getLogs())
                    {
                        TUser userInfo = log.getUser();
                        userInfoMap.put(userInfo.getUserId(), userInfo);
                    }
                    // The list emitted by addOrUpdateList is discarded and the original bean is
                    // passed on. An error from that call fails the whole Single, so the caller
                    // gets no logs.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(userInfoMap.values()))
                            .map(list -> bean);
                });
    }

    public static Single<ConfigBean> config(int type)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .params(params)
                .build(ConfigBean.class);
    }

    public static Single<LogsBean> logs(long roomId, Long lastId, int pageSize, int type)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // A null lastId leaves the key out of the request entirely rather than sending a null
        // value; pageSize and type are always sent.
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class)
                .flatMap(bean -> {
                    if (bean.getLogs().length == 0)
                    {
                        return Single.just(bean);
                    }
                    Map<Long, TUser> userInfoMap = new HashMap<>();
                    for (LogsBean.LogBean log : bean.getLogs())
                    {
                        TUser userInfo = log.getUser();
                        userInfoMap.put(userInfo.getUserId(), userInfo);
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(userInfoMap.values()))
                            .map(list -> bean);
                });
    }

    public static Single<SmashBean> smash(long roomId, int num, int type)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("num", num);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_SMASH)
                .params(params)
                .build(SmashBean.class);
    }
}
