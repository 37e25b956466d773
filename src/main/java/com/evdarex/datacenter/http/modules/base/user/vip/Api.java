/*
 * Fetches a user's VIP information by user id. The id is the only parameter, and the call goes
 * through buildOptional with InfoBean, so the Single emits an Optional rather than the bean
 * itself.
 */
package com.evdarex.datacenter.http.modules.base.user.vip;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;

import app.media.result.Optional;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * VIP
 */
public final class Api {
    private static final String PATH_INFO = "/api/user/vip/info";

    /**
     * VIP信息
     */
    public static Single<Optional> info(long userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .buildOptional(InfoBean.class);
    }
}
