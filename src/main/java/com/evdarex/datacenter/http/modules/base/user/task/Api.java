/*
 * Static helpers for the first task module: listing tasks, claiming a task reward, reading task
 * state, and paging the task log. Each method builds an independent HttpBuilder request on a fixed
 * path and returns a Single. reward uses buildOptional and is typed as Single of Optional instead
 * of its bean. The taskLog parameters come in the order lastId, pageSize, which is the reverse of
 * the reputation withdrawLog method.
 */
package com.evdarex.datacenter.http.modules.base.user.task;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.task.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.RewardBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.StateBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.TaskLogBean;

import io.reactivex.Single;

import java.util.HashMap;

import app.media.result.Optional;

public class Api
{
    private static final String PATH_LIST = "/api/user/task/list";
    private static final String PATH_LOG = "/api/user/task/log";
    private static final String PATH_REWARD = "/api/user/task/reward";
    private static final String PATH_STATE = "/api/user/task/state";

    public static Single<ListBean> list()
    {
        return HttpBuilder.newInstance().url(PATH_LIST).build(ListBean.class);
    }

    public static Single<Optional> reward(long taskId)
    {
        HashMap<String, Object> params = new HashMap<>();
        // taskId is boxed as a Long under the key "taskId".
        params.put("taskId", taskId);
        return HttpBuilder.newInstance().url(PATH_REWARD).params(params).buildOptional(RewardBean.class);
    }

    public static Single<StateBean> state()
    {
        return HttpBuilder.newInstance().url(PATH_STATE).build(StateBean.class);
    }

    public static Single<TaskLogBean> taskLog(Long lastId, int pageSize)
    {
        HashMap<String, Object> params = new HashMap<>();
        // A null lastId leaves the key out entirely, so the request sends only pageSize.
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance().url(PATH_LOG).params(params).build(TaskLogBean.class);
    }
}
