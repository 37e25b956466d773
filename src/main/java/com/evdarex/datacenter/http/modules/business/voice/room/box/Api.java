/*
 * Wraps the voice-room box HTTP endpoints as RxJava Singles. Each static method puts its arguments
 * into a parameter map and has HttpBuilder request one fixed path, parsing the reply into a bean
 * class. The four paged lists and openLogs then go a step further. They collect the users carried
 * in the reply, keyed by user id, and hand that list to UserInfoProxy.addOrUpdateList. They emit
 * the original bean only after that call succeeds. create, gift and open return the parsed reply
 * directly, and no state is kept between calls.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.AllBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.BoxInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.GiftListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyCreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyOpenedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenableBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.media.result.Optional;

public class Api
{
    /**
     * Each method passes exactly one of these relative paths to HttpBuilder.url, and no two
     * methods share a path.
     */
    private static final String PATH_ALL = "/api/voiceroom/box/all";
    private static final String PATH_CREATE = "/api/voiceroom/box/create";
    private static final String PATH_GIFT = "/api/voiceroom/box/gift";
    private static final String PATH_MY_CREATED = "/api/voiceroom/box/my/created";
    private static final String PATH_MY_OPENED = "/api/voiceroom/box/my/opened";
    private static final String PATH_OPEN = "/api/voiceroom/box/open";
    private static final String PATH_OPEN_LOGS = "/api/voiceroom/box/open/logs";
    private static final String PATH_OPENABLE = "/api/voiceroom/box/openable";

    /**
     * 盲盒列表
     */
    public static Single<AllBean> all(Long lastId, int pageSize)
    {
        // lastId is optional: when null the key is left out of the map, so the request carries
        // only pageSize; otherwise both are sent. pageSize is passed as given, with no range check
        // here.
        Map<String, Object> params = new HashMap<>();
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        // build parses the reply as AllBean; flatMap runs only after a successful parse, and any
        // request or parse error goes straight to the subscriber.
        return HttpBuilder.newInstance()
                .url(PATH_ALL)
                .params(params)
                .build(AllBean.class)
                .flatMap(bean ->
                {
                    // An empty page skips the user step and emits the bean at once, so
                    // addOrUpdateList is never called with an empty list.
                    if (bean.getBoxes().length == 0)
                    {
                        return Single.just(bean);
                    } else
                    {
                        // Keyed by user id so each user appears once per page, with the entry put
                        // last kept. For example, two boxes both created by user 7, one of them
                        // won by user 9, give a map of two entries. If a box's creator and winner
                        // share an id, the winner object, put second, replaces the creator's.
                        Map<Long, TUser> usersMap = new HashMap<>();
                        for (BoxInfoBean item : bean.getBoxes())
                        {
                            TUser user = item.getUser();
                            usersMap.put(user.getUserId(), user);
                            TUser winner = item.getWinner();
                            if (winner != null)
                                usersMap.put(winner.getUserId(), winner);
                        }
                        // The list emitted by addOrUpdateList is dropped and map swaps in the
                        // original bean. If that Single fails, the whole call fails even though
                        // the page itself was fetched.
                        return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(usersMap.values()))
                                .map(users -> bean);
                    }
                });
    }

    /**
     * 创建盲盒
     */
    public static Single<Optional> create(long roomId, long giftId)
    {
        // Both ids are always sent. buildOptional is used in place of build, so the result is the
        // Optional it produces, with CreateBean as the parse class.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("giftId", giftId);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .buildOptional(CreateBean.class);
    }

    /**
     * 可创建的盲盒礼物列表
     */
    public static Single<GiftListBean> gift()
    {
        // No parameters are sent, and the reply is emitted without the user step.
        return HttpBuilder.newInstance()
                .url(PATH_GIFT)
                .build(GiftListBean.class);
    }

    /**
     * 获取我创建的盲盒列表
     */
    public static Single<MyCreatedBean> myCreated(Long lastId, int pageSize)
    {
        // Same optional lastId, pageSize and user collection as all, differing only in path and
        // reply class MyCreatedBean; keep the copies of this logic in step when changing one.
        Map<String, Object> params = new HashMap<>();
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_MY_CREATED)
                .params(params)
                .build(MyCreatedBean.class)
                .flatMap(bean ->
                {
                    if (bean.getBoxes().length == 0)
                    {
                        return Single.just(bean);
                    } else
                    {
                        Map<Long, TUser> usersMap = new HashMap<>();
                        for (BoxInfoBean item : bean.getBoxes())
                        {
                            TUser user = item.getUser();
                            usersMap.put(user.getUserId(), user);
                            TUser winner = item.getWinner();
                            if (winner != null)
                                usersMap.put(winner.getUserId(), winner);
                        }
                        return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(usersMap.values()))
                                .map(users -> bean);
                    }
                });
    }

    /**
     * 获取我已打开的盲盒列表
     */
    public static Single<MyOpenedBean> myOpened(Long lastId, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_MY_OPENED)
                .params(params)
                .build(MyOpenedBean.class)
                .flatMap(bean ->
                {
                    if (bean.getBoxes().length == 0)
                    {
                        return Single.just(bean);
                    } else
                    {
                        Map<Long, TUser> usersMap = new HashMap<>();
                        // Each item wraps its box, so creator and winner are read through
                        // getBox(); otherwise the collection matches all.
                        for (MyOpenedBean.BoxBean item : bean.getBoxes())
                        {
                            TUser user = item.getBox().getUser();
                            usersMap.put(user.getUserId(), user);
                            TUser winner = item.getBox().getWinner();
                            if (winner != null)
                                usersMap.put(winner.getUserId(), winner);
                        }
                        return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(usersMap.values()))
                                .map(users -> bean);
                    }
                });
    }

    /**
     * 打开盲盒
     */
    public static Single<OpenBean> open(long roomId, long boxId)
    {
        // Returns the parsed OpenBean directly; no users are collected from the open reply.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("boxId", boxId);
        return HttpBuilder.newInstance()
                .url(PATH_OPEN)
                .params(params)
                .build(OpenBean.class);
    }

    /**
     * 盲盒打开记录
     */
    public static Single<OpenLogsBean> openLogs(long boxId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("boxId", boxId);
        return HttpBuilder.newInstance()
                .url(PATH_OPEN_LOGS)
                .params(params)
                .build(OpenLogsBean.class)
                .flatMap(bean ->
                {
                    if (bean.getLogs().length == 0)
                    {
                        return Single.just(bean);
                    } else
                    {
                        // Logs carry only the opening user, so no winner is checked; repeated log
                        // entries for the same user id collapse to one map entry.
                        Map<Long, TUser> usersMap = new HashMap<>();
                        for (OpenLogsBean.LogBean item : bean.getLogs())
                        {
                            TUser user = item.getUser();
                            usersMap.put(user.getUserId(), user);
                        }
                        return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(usersMap.values()))
                                .map(users -> bean);
                    }
                });
    }

    /**
     * 可打开的盲盒列表
     */
    public static Single<OpenableBean> openable(Long lastId, int pageSize)
    {
        // Same paging and user collection as all, against PATH_OPENABLE with OpenableBean.
        Map<String, Object> params = new HashMap<>();
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_OPENABLE)
                .params(params)
                .build(OpenableBean.class)
                .flatMap(bean ->
                {
                    if (bean.getBoxes().length == 0)
                    {
                        return Single.just(bean);
                    } else
                    {
                        Map<Long, TUser> usersMap = new HashMap<>();
                        for (BoxInfoBean item : bean.getBoxes())
                        {
                            TUser user = item.getUser();
                            usersMap.put(user.getUserId(), user);
                            TUser winner = item.getWinner();
                            if (winner != null)
                                usersMap.put(winner.getUserId(), winner);
                        }
                        return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(usersMap.values()))
                                .map(users -> bean);
                    }
                });
    }
}
