package com.evdarex.datacenter.http.modules.base.online.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * 在线状态
 */
public final class Api {
    private static final String PATH_STATE = "/api/online/state";

    /**
     * 用户在线状态; the reply has one entry per requested id, each with its own code.
     */
    public static Single<StateBean> getState(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_STATE)
                .params(params)
                .build(StateBean.class);
    }
}
