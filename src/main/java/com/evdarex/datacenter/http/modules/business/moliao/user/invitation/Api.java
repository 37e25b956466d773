/*
 * Static wrappers for the invitation endpoints. Each method puts its arguments into a JSON object,
 * or a HashMap for the bind-code apply list. It then hands the path and that body to a fresh
 * HttpBuilder and returns the Single that builder produces for the given bean type. The path
 * constants are the only fields and every call starts a new builder, so calls share no state. A
 * failure while filling a JSON body comes back as Single.error rather than being thrown, so
 * callers see it in the same error channel as the request itself.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.invitation;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.BindBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.BindCodeListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.IncomeDetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.ParentInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.RewardRankListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UsersBean;

import io.reactivex.Single;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

public class Api {

    private static final String PATH_BIND ="/api/user/invitation/bind";
    private static final String PATH_PARENT_ID ="/api/user/invitation/parent";
    private static final String PATH_REWARD_RANK_LIST ="/api/user/invitation/reward/rank_list";
    private static final String PATH_IS_GROUP_LEADER ="/api/user/pay_group/isPayGroup";
    private static final String PATH_USER_INFO ="/api/user/invitation/user_info";
    private static final String PATH_BIND_CODE_LIST ="/api/user/apply/list";
    /**
     * Holds the same string as PATH_USER_INFO; userInfo() is the method that reads this constant.
     */
    private static final String PATH_USER_BIND ="/api/user/invitation/user_info";
    private static final String PATH_INFO ="/api/user/invitation/info";
    private static final String PATH_USERS ="/api/user/invitation/users";
    private static final String PATH_INCOME_DETAIL ="/api/user/invitation/income/detail";
    /**
     * Page-numbered query: pageNo and pageSize go into the body exactly as given, with no range
     * check here.
     */
    public static Single<IncomeDetailBean> incomeDetail(int pageNo, int pageSize) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("pageNo", pageNo);
            jsonParams.put("pageSize", pageSize);
        } catch (JSONException e) {
            // Turning the exception into Single.error keeps the method from throwing, so the
            // subscriber's error handler receives it instead.
            return Single.error(e);
        }
        return HttpBuilder.newInstance().url(PATH_INCOME_DETAIL).jsonParams(jsonParams.toString()).build(IncomeDetailBean.class);
    }

    //收益
    public static Single<InfoBean> info() {
        JSONObject jsonParams = new JSONObject();
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .jsonParams(jsonParams.toString())
                .build(InfoBean.class);
    }

    //邀请返利
    public static Single<UsersBean> users(Long lastId, int pageSize) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Cursor-style paging: lastId is written only when non-null, so users(null, 20) sends
            // a body holding just pageSize 20, while a later call with an id also carries lastId.
            if (lastId != null) {
                jsonParams.put("lastId", lastId);
            }
            jsonParams.put("pageSize", pageSize);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance().url(PATH_USERS).jsonParams(jsonParams.toString()).build(UsersBean.class);
    }

    /**
     * 用户邀请码
     */
    public static Single<UserInfoBean> userInfo() {
        JSONObject jsonParams = new JSONObject();
        return HttpBuilder.newInstance()
                .url(PATH_USER_BIND)
                .jsonParams(jsonParams.toString())
                .build(UserInfoBean.class);
    }

    //绑定-
    public static Single<Optional> bind(Integer bindType,String code,String pic) {
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("code", code);
        } catch (JSONException e) {
            return Single.error(e);
        }
        // With a null bindType only the code is sent; otherwise bindType and pic are added, and
        // org.json drops the pic key when pic is null.
        if(bindType != null){
            try {
                jsonParams.put("bindType",bindType);
                jsonParams.put("pic",pic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return HttpBuilder.newInstance()
                .url(PATH_BIND)
                .jsonParams(jsonParams.toString())
                .buildOptional(BindBean.class);
    }


    //绑定-
    public static Single<Optional> bind(String code) {
        // Delegates with bindType 0 and no picture, so bind("abc") sends code "abc" and bindType 0
        // with no pic key, because the null pic is not stored.
        return bind(0,code,null);
    }

    //绑定-
    public static Single<ParentInfo> parentId() {
        return HttpBuilder.newInstance()
                .url(PATH_PARENT_ID)
                .jsonParams("")
                .build(ParentInfo.class);
    }

    //绑定-
    public static Single<BindCodeListBean> getBindCodeApplyList(int pageNo,int pageSize) {
        // Unlike the other calls here, the arguments go through params() as a map of boxed
        // integers rather than a JSON string body.
        final HashMap<String, Object> params = new  HashMap<String, Object>();
        params.put("pageNo",pageNo);
        params.put("pageSize",pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_BIND_CODE_LIST)
                .params(params)
                .build(BindCodeListBean.class);
    }

    public static Single<RewardRankListBean> rewardRankList(int pageNo, int pageSize) {
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("pageNo", pageNo);
            jsonParams.put("pageSize", pageSize);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_REWARD_RANK_LIST)
                .jsonParams(jsonParams.toString())
                .build(RewardRankListBean.class);
    }

    //是否是 组队 Leader
    public static Single<Boolean> isGroupLeader() {
        // The response is parsed straight to Boolean rather than to a bean class.
        return HttpBuilder.newInstance()
                .url(PATH_IS_GROUP_LEADER)
                .jsonParams(new JSONObject().toString())
                .build(Boolean.class);
    }
}
