/*
 * Request factories for the heartbeat endpoints. Each sends a JSON body built with org.json and
 * returns a Single from HttpBuilder. The body takes three shapes: a bare array of ids for batch
 * and status, an object keyed by userId (plus giftId or greeting where needed) for the single-item
 * calls, and an empty object for greeting. gift and greetingUpdate use buildOptional and yield
 * Single<Optional>, while the others decode into a bean. Each call starts a new builder, and no
 * state is kept.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.BatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GreetingBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GreetingUpdateBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean;

import io.reactivex.Single;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

public class Api {
    /**
     * Public key shared by count, gift and heartbeat for the target user's id.
     */
    public static final String KEY_HEARTBEAT_USER_ID = "userId";
    private static final String PATH_BATCH = "/api/hall/heartbeat/batch";
    private static final String PATH_COUNT = "/api/hall/heartbeat/count";
    private static final String PATH_GIFT = "/api/hall/heartbeat/gift";
    private static final String PATH_GREETING = "/api/hall/heartbeat/greeting";
    private static final String PATH_GREETING_UPDATE = "/api/hall/heartbeat/greeting/update";
    public static final String PATH_HEARTBEAT = "/api/hall/heartbeat";
    private static final String PATH_STATUS = "/api/hall/heartbeat/status";

    /**
     * Each id is appended in list order, so [3, 5] is sent as the body "[3,5]" and an empty list
     * sends "[]".
     */
    public static Single<BatchBean> batch(List<Long> heartbeats) {
        JSONArray array = new JSONArray();
        for (Long item :
                heartbeats) {
            array.put(item);
        }
        return HttpBuilder.newInstance()
                .url(PATH_BATCH)
                .jsonParams(array.toString())
                .build(BatchBean.class);
    }

    public static Single<CountBean> count(long userId) {
        final JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_HEARTBEAT_USER_ID, userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_COUNT)
                .jsonParams(obj.toString())
                .build(CountBean.class);
    }

    /**
     * Sends both userId and giftId in one object; the result comes back through buildOptional as a
     * raw Optional rather than as a GiftBean-typed Single.
     */
    public static Single<Optional> gift(long userId, long giftId) {
        final JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_HEARTBEAT_USER_ID, userId);
            obj.put("giftId", giftId);
        } catch (JSONException e) {
            // Failures from put become an error Single, the same as in the other single-object
            // calls here.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GIFT)
                .jsonParams(obj.toString())
                .buildOptional(GiftBean.class);
    }

    public static Single<GreetingBean> greeting() {
        return HttpBuilder.newInstance()
                .url(PATH_GREETING)
                .jsonParams(new JSONObject().toString())
                .build(GreetingBean.class);
    }

    /**
     * org.json removes a key that is put with a null value, so a null greeting yields "{}" instead
     * of a greeting field.
     */
    public static Single<Optional> greetingUpdate(String greeting) {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("greeting", greeting);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GREETING_UPDATE)
                .jsonParams(obj.toString())
                .buildOptional(GreetingUpdateBean.class);
    }

    public static Single<HeartbeatBean> heartbeat(long userId) {
        final JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_HEARTBEAT_USER_ID, userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_HEARTBEAT)
                .jsonParams(obj.toString())
                .build(HeartbeatBean.class);
    }

    /**
     * Builds the same id array as batch but sends it to the status path and decodes a StatusBean.
     */
    public static Single<StatusBean> status(List<Long> heartbeats) {
        JSONArray array = new JSONArray();
        for (Long item :
                heartbeats) {
            array.put(item);
        }
        return HttpBuilder.newInstance()
                .url(PATH_STATUS)
                .jsonParams(array.toString())
                .build(StatusBean.class);
    }
}
