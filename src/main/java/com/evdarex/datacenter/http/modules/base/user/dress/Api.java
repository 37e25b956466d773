/*
 * Wraps dress endpoints as static calls. list fetches items of a given type, info fetches the
 * items of that type for a set of users, and putOn or takeOff acts on one item id. Each call
 * builds a new parameter map and HttpBuilder. list and info return typed beans, and putOn and
 * takeOff return Optional through buildOptional.
 */
package com.evdarex.datacenter.http.modules.base.user.dress;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.PutOnBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.TakeOffBean;

import app.media.result.Optional;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * Unlike the other Api classes here it is not final, but it has only static members.
 */
public class Api {
    private static final String PATH_LIST = "/api/user/dress/list";
    private static final String PATH_INFO = "/api/user/dress/info";
    private static final String PATH_PUT_ON = "/api/user/dress/put_on";
    private static final String PATH_TAKE_OFF = "/api/user/dress/take_off";

    public static Single<ListBean> list(int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    public static Single<InfoBean> info(List<Long> userIds, int type) {
        HashMap<String, Object> params = new HashMap<>();
        // The userIds list is put in as is, not turned into JSON the way reportUser does with
        // images.
        params.put("userIds", userIds);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }

    public static Single<Optional> putOn(long itemId) {
        HashMap<String, Object> params = new HashMap<>();
        // putOn and takeOff differ only in path and bean class and send the same itemId key, so
        // the server tells the two actions apart by path.
        params.put("itemId", itemId);
        return HttpBuilder.newInstance()
                .url(PATH_PUT_ON)
                .params(params)
                .buildOptional(PutOnBean.class);
    }

    public static Single<Optional> takeOff(long itemId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("itemId", itemId);
        return HttpBuilder.newInstance()
                .url(PATH_TAKE_OFF)
                .params(params)
                .buildOptional(TakeOffBean.class);
    }
}
