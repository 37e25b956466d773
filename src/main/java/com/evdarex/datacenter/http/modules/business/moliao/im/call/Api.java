/*
 * Wraps the chat call endpoints: each static method packs its arguments, passes them to a new
 * HttpBuilder, and returns an RxJava Single of the response bean, or of Optional when
 * buildOptional is used. Two body styles are mixed. agree, apply, cancel, end, intimacy and refuse
 * pass a Map through params, while the rest build an org.json JSONObject and pass it through
 * jsonParams, so a new field must follow the style its endpoint already uses. The class keeps no
 * state between calls, only path and key constants, and any ordering between calls such as apply,
 * agree and end is left to callers.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call;

import android.util.Log;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.ApplyVideoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.ApplyVideoVariableBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.BackBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.CancelVideoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.DetectFaceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.EndBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.PriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RandomVideoMatchUserBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RefuseBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RefuseVideoCountBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

public class Api
{

    /**
     * All five KEY_*_USER_ID constants hold the same string, userId. Each one is read by a single
     * method in this class, so changing one renames the field for that endpoint alone.
     */
    public static final String KEY_APPLY_USER_ID = "userId",
            PATH_APPLY = "/api/chat/call/apply";
    public static final String KEY_APPLY_VIDEO_USER_ID = "userId",
            PATH_APPLY_VIDEO = "/api/chat/call/apply/video";
    public static final String KEY_APPLY_VIDEO_VARIABLE_USER_ID = "userId",
            PATH_APPLY_VIDEO_VARIABLE = "/api/chat/call/apply/video/variable";
    public static final String KEY_AGREE_USER_ID = "userId",
            PATH_AGREE = "/api/chat/call/agree";
    public static final String KEY_BACK_USER_ID = "userId",
            PATH_BACK = "/api/chat/call/back";
    private static final String PATH_NO_FACE = "/api/chat/call/no_face";
    private static final String PATH_DETECT_FACE = "/api/chat/call/detect_face";
    /**
     * PATH_PRICE is queried by userId in price, and PATH_CALL_PRICE by callId in
     * getUserCallPriceByCallId. Both replies are parsed into PriceBean.
     */
    private static final String PATH_PRICE = "/api/chat/call/price",PATH_CALL_PRICE="/api/chat/call/price/now";
    private static final String PATH_CANCEL = "/api/chat/call/cancel";
    private static final String PATH_CANCEL_VIDEO = "/api/chat/call/cancel/video";
    private static final String PATH_END = "/api/chat/call/end";
    private static final String PATH_INTIMACY = "/api/chat/call/intimacy";
    private static final String PATH_REFUSE = "/api/chat/call/refuse";
    private static final String PATH_RANDOM_VIDEO_MATCH_USER = "/api/chat/call/random/video_match_user";
    private static final String PATH_REFUSE_VIDEO_COUNT = "/api/chat/call/refuse_video_count";

    /**
     * Sends callId and userId through params(Map) rather than as a JSON string body.
     */
    public static Single<AgreeBean> agree(long callId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("callId", callId);
        params.put(Api.KEY_AGREE_USER_ID, userId);
        return HttpBuilder
                .newInstance()
                .url(Api.PATH_AGREE)
                .params(params)
                .build(AgreeBean.class);
    }

    /**
     * price is a boxed Integer so that null leaves the key out of the map entirely. For example,
     * apply(7, 1, null) sends only userId and type, while apply(7, 1, 30) also sends price 30.
     */
    public static Single<ApplyBean> apply(long userId, int type, @Nullable Integer price)
    {
        final Map<String, Object> params = new HashMap<>();
        params.put(Api.KEY_APPLY_USER_ID, userId);
        params.put("type", type);
        if (price != null)
            params.put("price", price);

        return HttpBuilder
                .newInstance()
                .url(Api.PATH_APPLY)
                .params(params)
                .build(ApplyBean.class);
    }

    /**
     * Sends a JSON body with notifyId and userId. A JSONException from put comes back as
     * Single.error, so callers see it in onError rather than as a thrown exception.
     */
    public static Single<ApplyVideoBean> applyVideo(long notifyId, long userId)
    {
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("notifyId", notifyId);
            jsonParams.put(Api.KEY_APPLY_VIDEO_USER_ID, userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(Api.PATH_APPLY_VIDEO)
                .jsonParams(jsonParams.toString())
                .build(ApplyVideoBean.class);
    }

    /**
     * Only userId is sent; unlike applyVideo, no notifyId goes with it.
     */
    public static Single<ApplyVideoVariableBean> applyVideoVariable(long userId)
    {
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put(Api.KEY_APPLY_VIDEO_VARIABLE_USER_ID, userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(Api.PATH_APPLY_VIDEO_VARIABLE)
                .jsonParams(jsonParams.toString())
                .build(ApplyVideoVariableBean.class);
    }

    /**
     * Follows the same optional-price rule as apply, but the fields travel in a JSON body built
     * with JSONObject instead of a Map.
     */
    public static Single<BackBean> back(long userId, int type, @Nullable Integer price)
    {
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put(Api.KEY_BACK_USER_ID, userId);
            jsonParams.put("type", type);
            if (price != null)
                jsonParams.put("price", price);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(Api.PATH_BACK)
                .jsonParams(jsonParams.toString())
                .build(BackBean.class);
    }

    /**
     * buildOptional with CancelBean gives the caller Single<Optional> rather than a Single of
     * CancelBean.
     */
    public static Single<Optional> cancel(long callId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("callId", callId);

        return HttpBuilder
                .newInstance()
                .url(PATH_CANCEL)
                .params(params)
                .buildOptional(CancelBean.class);
    }

    /**
     * Cancels by notifyId, the same kind of id that applyVideo sends, rather than by callId.
     */
    public static Single<Optional> cancelVideo(long notifyId)
    {
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("notifyId", notifyId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(PATH_CANCEL_VIDEO)
                .jsonParams(jsonParams.toString())
                .buildOptional(CancelVideoBean.class);
    }

    /**
     * Reports a face check for callId to PATH_DETECT_FACE. onNoFace sends the same body to
     * PATH_NO_FACE and parses the reply with the same DetectFaceBean.
     */
    public static Single<Optional> detectFace(long callId)
    {
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("callId", callId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(PATH_DETECT_FACE)
                .jsonParams(jsonParams.toString())
                .buildOptional(DetectFaceBean.class);
    }

    /**
     * Like cancel and refuse, this ends a call by callId through a Map body and returns
     * Single<Optional>.
     */
    public static Single<Optional> end(long callId)
    {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("callId", callId);
        return HttpBuilder
                .newInstance()
                .url(PATH_END)
                .params(paramsMap)
                .buildOptional(EndBean.class);
    }

    public static Single<PriceBean> getUserCallPriceByCallId(long callId)
    {
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("callId",callId);
        } catch (JSONException e) {
           return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_CALL_PRICE)
                .jsonParams(jsonParams.toString())
                .build(PriceBean.class);
    }

    /**
     * Fetched by userId through a Map, so it shares the params style of agree rather than the JSON
     * style of price.
     */
    public static Single<IntimacyBean> intimacy(long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder
                .newInstance()
                .url(PATH_INTIMACY)
                .params(params)
                .build(IntimacyBean.class);
    }

    public static Single<Optional> onNoFace(long callId) {
        // Writes the callId to the debug log before building the body; apart from the path, the
        // request matches detectFace.
        Log.d("TAG", "没人脸检测: "+callId);
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("callId", callId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(PATH_NO_FACE)
                .jsonParams(jsonParams.toString())
                .buildOptional(DetectFaceBean.class);
    }

    public static Single<PriceBean> price(long userId)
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
                .url(PATH_PRICE)
                .jsonParams(jsonParams.toString())
                .build(PriceBean.class);
    }

    /**
     * Sends an empty JSONObject, so the body is the literal {} rather than no body at all.
     */
    public static Single<RandomVideoMatchUserBean> randomVideoMatchUser()
    {
        final JSONObject jsonParams = new JSONObject();
        return HttpBuilder
                .newInstance()
                .url(PATH_RANDOM_VIDEO_MATCH_USER)
                .jsonParams(jsonParams.toString())
                .build(RandomVideoMatchUserBean.class);
    }

    /**
     * Uses a Map body with callId, the same shape as cancel and end.
     */
    public static Single<Optional> refuse(long callId) {
        Map<String, Object> params = new HashMap<>();
        params.put("callId", callId);
        return HttpBuilder
                .newInstance()
                .url(PATH_REFUSE)
                .params(params)
                .buildOptional(RefuseBean.class);
    }

    /**
     * Like randomVideoMatchUser, this sends {} and parses the reply into RefuseVideoCountBean.
     */
    public static Single<RefuseVideoCountBean> refuseVideoCount() {
        final JSONObject jsonParams = new JSONObject();
        return HttpBuilder
                .newInstance()
                .url(PATH_REFUSE_VIDEO_COUNT)
                .jsonParams(jsonParams.toString())
                .build(RefuseVideoCountBean.class);
    }
}
