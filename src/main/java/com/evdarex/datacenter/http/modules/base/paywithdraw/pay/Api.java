/*
 * Wraps three payment endpoints as static calls: list the channels, report how an order ended, and
 * query an order's state. Each call builds a request with HttpBuilder and returns a Single. notify
 * sends a JSON body, and orderState passes its order id through a parameter map.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.pay;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.ChannelsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.NotifyBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.OrderState;

import app.media.result.Optional;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class Api {
    /**
     * Carries no list of values, so it marks the state parameter without limiting which ints are
     * passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    /**
     * These are the state codes that notify sends in its "state" field.
     */
    public static final int STATE_CANCEL = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;

    private static final String PATH_CHANNELS = "/api/trans/pay/channels";
    private static final String PATH_NOTIFY = "/api/trans/pay/notify";
    private static final String PATH_ORDER_STATE = "/api/trans/pay/state";

    public static Single<ChannelsBean> getChannels() {
        // A plain request to the channels path with no parameters, decoded into ChannelsBean.
        return HttpBuilder.newInstance()
                .url(PATH_CHANNELS)
                .build(ChannelsBean.class);
    }

    /**
     * Builds a JSON body of orderId and state and posts it to the notify path; the caller receives
     * an Optional instead of a NotifyBean.
     */
    public static Single<Optional> notify(long orderId, @State int state) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("orderId", orderId);
            obj.put("state", state);
        } catch (JSONException e) {
            // The checked exception becomes a failed Single, so callers handle one error path
            // instead of a thrown exception.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_NOTIFY)
                .jsonParams(obj.toString())
                .buildOptional(NotifyBean.class);
    }

    public static Single<OrderState> orderState(long orderId) {
        // The id goes in as a boxed Long under the key "orderId".
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        return HttpBuilder.newInstance()
                .url(PATH_ORDER_STATE)
                .params(map)
                .build(OrderState.class);
    }
}
