/*
 * Static helpers for the task_v2 endpoints: listing tasks and claiming a reward by task id. Each
 * builds its own HttpBuilder request on a fixed path. The reward result is a Single of Optional,
 * built from RewardBean via buildOptional.
 */
package com.evdarex.datacenter.http.modules.base.user.taskv2;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.taskv2.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.taskv2.beans.RewardBean;

import io.reactivex.Single;

import java.util.HashMap;

import app.media.result.Optional;

public class Api
{
    private static final String PATH_LIST = "/api/user/task_v2/list";
    private static final String PATH_REWARD = "/api/user/task_v2/reward";

    public static Single<ListBean> list()
    {
        return HttpBuilder.newInstance().url(PATH_LIST).build(ListBean.class);
    }

    public static Single<Optional> reward(long taskId)
    {
        HashMap<String, Object> params = new HashMap<>();
        // taskId is boxed as a Long under "taskId", the same key the first task module uses.
        params.put("taskId", taskId);
        return HttpBuilder.newInstance().url(PATH_REWARD).params(params).buildOptional(RewardBean.class);
    }
}
