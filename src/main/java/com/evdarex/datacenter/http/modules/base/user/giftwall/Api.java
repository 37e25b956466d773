package com.evdarex.datacenter.http.modules.base.user.giftwall;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * 礼物墙
 */
public final class Api {
    private static final String PATH_INFO = "/api/user/giftwall/info";

    /**
     * 用户收到的礼物
     */
    public static Single<InfoBean> info(long userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }
}
