/*
 * Client calls for intimacy features: a ranking chosen by type, a user's guard display, two paged
 * guard lists, level configuration and a payout request for a user. Every method builds a JSON
 * string body with org.json, sends it through a fresh HttpBuilder to one fixed path, and returns a
 * Single of the matching bean. A JSONException while filling the body becomes an error Single, so
 * subscribers see it through onError. The calls are independent and share no state.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardOthersBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardSelfBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.PayoutBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.ShowGuardBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {

    private static final String PATH_RANK_LIST = "/api/user/intimacy/rank_list";
    private static final String PATH_SHOW_GUARD = "/api/user/intimacy/show_guard";
    private static final String PATH_GUARD_SELF = "/api/user/intimacy/guard_self";
    private static final String PATH_GUARD_OTHERS = "/api/user/intimacy/guard_others";
    //升级配置
    private static final String PATH_LEVEL_CONFIG = "/api/user/intimacy/level_config";
    private static final String PATH_PAYOUT = "/api/user/intimacy/payout";

    /**
     * type is sent unchecked. Unlike the feedback type in the common calls, it has no IntDef, so
     * any int reaches the body.
     */
    public static Single<RankListBean> rankList(int type){
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("type", type);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_RANK_LIST)
                .jsonParams(jsonParams.toString())
                .build(RankListBean.class);
    }

    /**
     * The only field is the long userId, so ids beyond the int range are sent intact.
     */
    public static Single<ShowGuardBean> showGuard(long userId){
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SHOW_GUARD)
                .jsonParams(jsonParams.toString())
                .build(ShowGuardBean.class);
    }

    /**
     * Pages through the list for the given userId. For example, a call with 42, 1 and 20 sends the
     * fields userId 42, pageNo 1 and pageSize 20.
     */
    public static Single<GuardSelfBean> guardSelf(long userId, int pageNo, int pageSize){
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("userId", userId);
            jsonParams.put("pageNo", pageNo);
            jsonParams.put("pageSize", pageSize);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GUARD_SELF)
                .jsonParams(jsonParams.toString())
                .build(GuardSelfBean.class);
    }

    /**
     * Uses the same paging fields as guardSelf but sends no userId, so the request names no user.
     */
    public static Single<GuardOthersBean> guardOthers(int pageNo, int pageSize){
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("pageNo", pageNo);
            jsonParams.put("pageSize", pageSize);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GUARD_OTHERS)
                .jsonParams(jsonParams.toString())
                .build(GuardOthersBean.class);
    }

    /**
     * Sends "{}", so the body carries no fields, and decodes the reply as LevelConfigBean.
     */
    public static Single<LevelConfigBean> levelConfig(){
        return HttpBuilder.newInstance()
                .url(PATH_LEVEL_CONFIG)
                .jsonParams(new JSONObject().toString())
                .build(LevelConfigBean.class);
    }

    /**
     * userId is the only field and is stored as a long, so large ids are not cut down to int.
     */
    public static Single<PayoutBean> payout(long userId){
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_PAYOUT)
                .jsonParams(jsonParams.toString())
                .build(PayoutBean.class);
    }
}
