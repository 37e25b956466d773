/*
 * Wraps the voice-room anchor endpoints on top of HttpBuilder, one static method per path, each
 * returning a Single of the parsed bean. rooms and users add a second step that copies the
 * embedded TUser objects into UserInfoProxy before emitting. The bean therefore arrives only after
 * that cache write completes, and a failure there fails the whole call. The task methods take a
 * room id and pass the server response straight through.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RoomsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskRewardBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.UsersBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.result.Optional;

public class Api
{
    private static final String PATH_RECOMMEND = "/api/voiceroom/anchor/recommend";
    private static final String PATH_ROOMS = "/api/voiceroom/anchor/rooms";
    private static final String PATH_TASK_LIST = "/api/voiceroom/anchor/task/list";
    private static final String PATH_TASK_LOG = "/api/voiceroom/anchor/task/log";
    private static final String PATH_TASK_REWARD = "/api/voiceroom/anchor/task/reward";
    private static final String PATH_USERS = "/api/voiceroom/anchor/users";

    /**
     * No params are set, so the request carries only the path.
     */
    public static Single<RecommendBean> recommend()
    {
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .build(RecommendBean.class);
    }

    public static Single<RoomsBean> rooms()
    {
        return HttpBuilder.newInstance()
                .url(PATH_ROOMS)
                .build(RoomsBean.class)
                .flatMap(bean -> {
                    // An empty room list returns at once without touching the user cache.
                    if (bean.getRooms().length == 0)
                    {
                        return Single.just(bean);
                    }
                    // cache the room owners before returning the result
                    List<TUser> users = new ArrayList<>(bean.getRooms().length);
                    for (RoomsBean.RoomBean room : bean.getRooms())
                    {
                        users.add(room.getOwner());
                    }
                    // map swaps the cache result for the original bean, so the caller still
                    // receives the RoomsBean.
                    return UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(users)
                            .map(c -> bean);
                });
    }

    public static Single<TaskListBean> taskList(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_LIST)
                .params(params)
                .build(TaskListBean.class);
    }

    /**
     * lastId is left out when null, so the first request differs from later pages only by that
     * key; pageSize is sent every time.
     */
    public static Single<TaskLogBean> taskLog(long roomId, Long lastId, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_LOG)
                .params(params)
                .build(TaskLogBean.class);
    }

    /**
     * Both ids are required; the reward response class goes to buildOptional, but the caller sees
     * only an Optional.
     */
    public static Single<Optional> taskReward(long roomId, long taskId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("taskId", taskId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_REWARD)
                .params(params)
                .buildOptional(TaskRewardBean.class);
    }

    public static Single<UsersBean> users()
    {
        return HttpBuilder.newInstance()
                .url(PATH_USERS)
                .build(UsersBean.class)
                .flatMap(bean -> {
                    if (bean.getUsers().length == 0)
                    {
                        return Single.just(bean);
                    }
                    // cache the listed users before returning the result
                    List<TUser> users = new ArrayList<>(bean.getUsers().length);
                    for (UsersBean.UserBean user : bean.getUsers())
                    {
                        users.add(user.getUser());
                    }
                    return UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(users)
                            .map(c -> bean);
                });
    }
}
