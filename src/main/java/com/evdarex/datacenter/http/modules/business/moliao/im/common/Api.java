/*
 * Wraps two chat endpoints as Rx Singles, each building one request through a fresh HttpBuilder.
 * accost emits an Optional wrapping its reply bean, and stickers emits the parsed StickersBean. No
 * state is shared between calls.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.AccostBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.StickersBean;

import app.media.result.Optional;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Api
{
    private static final String PATH_ACCOST = "/api/chat/accost";
    private static final String PATH_STICKERS = "/api/chat/stickers";

    /**
     * Unlike the other request methods, which hand a serialized JSON string to jsonParams, this
     * one passes a Map through params, with the List itself as the value under "userIds"; how that
     * list gets encoded is left to HttpBuilder.
     */
    public static Single<Optional> accost(List<Long> userIds)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_ACCOST)
                .params(params)
                .buildOptional(AccostBean.class);
    }

    public static Single<StickersBean> stickers()
    {
        // new JSONObject().toString() yields "{}", so the request carries an empty JSON object
        // rather than no body.
        return HttpBuilder.newInstance()
                .url(PATH_STICKERS)
                .jsonParams(new JSONObject().toString())
                .build(StickersBean.class);
    }
}
