/*
 * Builds request bodies for three like endpoints and hands each one to a new HttpBuilder, which
 * returns an RxJava Single. count and like put their fields into an org.json JSONObject, while
 * status turns a whole list into JSON with Gson. The methods share no state, so they can be called
 * in any order.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.like;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusParamBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

public class Api
{

    /**
     * These values are passed as like's type argument and sent as the raw int, so changing a
     * number changes what the server receives.
     */
    public static final int LIKE_TYPE_AVATAR = 0;
    public static final int LIKE_TYPE_PHOTO = 1;
    public static final int LIKE_TYPE_VOICE = 2;
    public static final int LIKE_TYPE_VIDEO = 3;

    /**
     * This annotation has no members and is kept only in source, so nothing checks that like
     * receives one of the four LIKE_TYPE values (0 to 3).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LikeType
    {
    }

    private static final String PATH_COUNT = "/api/hall/like/count";
    private static final String PATH_LIKE = "/api/hall/like";
    private static final String PATH_STATUS = "/api/hall/like/status";

    public static Single<CountBean> count(long userId)
    {
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(PATH_COUNT)
                .jsonParams(jsonParams.toString())
                .build(CountBean.class);
    }

    /**
     * The reply goes through buildOptional, so callers get Single<Optional> rather than a Single
     * of LikeBean. A JSONException from put is returned as Single.error instead of being thrown.
     */
    public static Single<Optional> like(long userId, @LikeType int type, String url)
    {
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("userId", userId);
            jsonParams.put("type", type);
            jsonParams.put("url", url);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(PATH_LIKE)
                .jsonParams(jsonParams.toString())
                .buildOptional(LikeBean.class);
    }

    /**
     * Gson sends the list as a JSON array body; for example, an empty list becomes [].
     */
    public static Single<StatusBean> status(List<StatusParamBean> beans)
    {
        return HttpBuilder
                .newInstance()
                .url(PATH_STATUS)
                .jsonParams(new Gson().toJson(beans))
                .build(StatusBean.class);
    }
}
