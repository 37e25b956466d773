/*
 * Client calls for account-level user features: feedback, a free-call setting, phone binding
 * state, paged block and ban lists, a paged list keyed by user id, and ban state for a batch of
 * users. Each method gathers its arguments, starts a fresh HttpBuilder, points it at one fixed
 * path and returns a Single of the decoded bean. Feedback sends a JSON string built with org.json.
 * The other calls hand a HashMap to params, so the two styles reach the builder through different
 * methods. No state is shared between calls.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.common;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanStateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BindPhoneState;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BlockListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.CallFreeSetting;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.FeedbackBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

public class Api {
    /**
     * Feedback categories are numbered 0 to 8 in order. The number is sent unchanged as the
     * feedback type field, so renumbering a constant changes what the server receives.
     */
    public static final int TYPE_ACCOUNT = 0;
    public static final int TYPE_VERIFY = 1;
    public static final int TYPE_DIAMOND = 2;
    public static final int TYPE_RECHARGE = 3;
    public static final int TYPE_LIAO_BI = 4;
    public static final int TYPE_WITHDRAW = 5;
    public static final int TYPE_CHEAT = 6;
    public static final int TYPE_REPORT = 7;
    public static final int TYPE_OTHER = 8;

    /**
     * Lint flags feedback calls whose type is not one of the nine constants. Nothing checks the
     * value at run time.
     */
    @IntDef({TYPE_ACCOUNT, TYPE_VERIFY, TYPE_DIAMOND, TYPE_RECHARGE, TYPE_LIAO_BI, TYPE_WITHDRAW, TYPE_CHEAT,
            TYPE_REPORT, TYPE_OTHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE{}

    private static final String PATH_FEEDBACK = "/api/user/feedback";
    private static final String PATH_CALL_FREE_SETTING = "/api/user/call/free/setting";
    private static final String PATH_BIND_PHONE_STATE = "/api/user/phone/bindstate";
    private static final String PATH_YINGSHENG_LIST = "/api/online/ysList";
    private static final String PATH_BLOCK_LIST = "/api/user/block/list";
    private static final String PATH_BAN_LIST = "/api/user/ban/list";
    private static final String PATH_BAN_STATE = "/api/user/ban/state";

    public static Single<Optional> feedback(@TYPE int type, String content, List<String> images, String contact) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("type", type);
            jsonParams.put("content", content);
            // A null list leaves images out of the body, while an empty list sends an empty array.
            // For example, two URLs a and b become ["a","b"] in list order.
            if (images != null) {
                JSONArray jsonArray = new JSONArray();
                for (String image : images) {
                    jsonArray.put(image);
                }
                jsonParams.put("images", jsonArray);
            }
            // contact is optional and omitted when null. A null content is also left out, because
            // put removes the key when the value is null.
            if (contact != null) {
                jsonParams.put("contact", contact);
            }
        } catch (JSONException e) {
            // Any JSON failure comes back as an error Single, so nothing is thrown to the caller.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_FEEDBACK)
                .jsonParams(jsonParams.toString())
                .buildOptional(FeedbackBean.class);
    }

    public static Single<CallFreeSetting> canFreeSetting() {
        // Passes an empty parameter map, since this endpoint takes no arguments.
        return HttpBuilder.newInstance().url(PATH_CALL_FREE_SETTING).params(new HashMap<>()).build(CallFreeSetting.class);
    }

    public static Single<BindPhoneState> getBindPhoneState() {
        HashMap<String, Object> params = new HashMap<>();
        return HttpBuilder.newInstance()
                .url(PATH_BIND_PHONE_STATE)
                .params(params)
                .build(BindPhoneState.class);
    }

    //请求参数 pageNo pageSize userId
    public static Single<BlockListBean> yingshengList(int pageNo, int pageSize, long userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("userId", userId);
        // The reply is decoded into BlockListBean, the same type blockList uses, so both lists are
        // read with one response shape.
        return HttpBuilder.newInstance()
                .url(PATH_YINGSHENG_LIST)
                .params(params)
                .build(BlockListBean.class);
    }

    /**
     * pageNo and pageSize go into the map unchecked, so zero or negative values reach the server
     * as given.
     */
    public static Single<BlockListBean> blockList(int pageNo, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_BLOCK_LIST)
                .params(params)
                .build(BlockListBean.class);
    }

    public static Single<BanListBean> banList(int pageNo, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_BAN_LIST)
                .params(params)
                .build(BanListBean.class);
    }

    public static Single<BanStateBean> banState(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        // The whole id list is stored as a single List value under one key rather than as separate
        // entries. How it is encoded is left to params.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_BAN_STATE)
                .params(params)
                .build(BanStateBean.class);
    }

}
