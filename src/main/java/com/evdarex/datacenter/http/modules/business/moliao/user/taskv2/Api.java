package com.evdarex.datacenter.http.modules.business.moliao.user.taskv2;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * 任务
 */
public final class Api {
    private static final String PATH_LIST_V2 = "/api/user/task_v2/list_v2";
    private static final String PATH_INFO_V2 = "/api/user/task_v2/info_v2";
    private static final String PATH_REWARD = "/api/user/task_v2/reward";

    public static Single<ListV2Bean> listV2() {
        return HttpBuilder.newInstance()
                .url(PATH_LIST_V2)
                .build(ListV2Bean.class);
    }

    /**
     * One task, in the same form as an entry of listV2.
     */
    public static Single<ListV2Bean.TaskBean> infoV2(long id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_INFO_V2)
                .params(params)
                .build(ListV2Bean.TaskBean.class);
    }

    /**
     * 领取奖励; the reply is the reward that was given.
     */
    public static Single<ListV2Bean.TaskBean.TaskInfoBean.RewardBean> reward(long id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_REWARD)
                .params(params)
                .build(ListV2Bean.TaskBean.TaskInfoBean.RewardBean.class);
    }
}
