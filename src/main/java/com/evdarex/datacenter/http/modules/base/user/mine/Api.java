/*
 * Wraps eleven account endpoints under /api/user/mine, one static method per path. Each method
 * fills a HashMap of parameters and sends it through HttpBuilder. randomNickname, userInfo and
 * verifyPhone use build and emit the parsed bean. The other eight use buildOptional and emit an
 * untyped Optional, with the bean class passed in. Parameters go in as given, nulls included,
 * except where a method checks them first: bindTripartite drops a null openId, and updateUserInfo
 * sends only the fields supplied.
 */
package com.evdarex.datacenter.http.modules.base.user.mine;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindInviteCodeBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindTripartiteBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.ChangePhoneBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.RandomNicknameBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.SetPasswordBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UpdateAccountBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UpdatePasswordBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UpdateUserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.VerifyPhoneBean;

import io.reactivex.Single;

import java.util.HashMap;

import app.media.result.Optional;

public final class Api
{
    private static final String PATH_BIND_INVITE_CODE = "/api/user/mine/bindInviteCode";
    private static final String PATH_BIND_PHONE = "/api/user/mine/bindPhone";
    private static final String PATH_BIND_TRIPARTITE = "/api/user/mine/bindTripartite";
    private static final String PATH_CHANGE_PHONE = "/api/user/mine/changePhone";
    private static final String PATH_RANDOM_NICKNAME = "/api/user/mine/random_nickname";
    private static final String PATH_SET_PASSWORD = "/api/user/mine/setPassword";
    private static final String PATH_UPDATE_ACCOUNT = "/api/user/mine/updateAccount";
    private static final String PATH_UPDATE_PASSWORD = "/api/user/mine/updatePassword";
    private static final String PATH_UPDATE_USER_INFO = "/api/user/mine/updateUserInfo";
    private static final String PATH_USER_INFO = "/api/user/mine/userInfo";
    private static final String PATH_VERIFY_PHONE = "/api/user/mine/verifyPhone";

    /**
     * A null inviteCode is still put under its key, because HashMap accepts null values.
     */
    public static Single<Optional> bindInviteCode(String inviteCode)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("inviteCode", inviteCode);
        return HttpBuilder
                .newInstance()
                .url(PATH_BIND_INVITE_CODE)
                .params(params)
                .buildOptional(BindInviteCodeBean.class);
    }

    /**
     * Takes the same phone and code parameters as verifyPhone, but emits an Optional instead of a
     * bean.
     */
    public static Single<Optional> bindPhone(String phone, String code)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        return HttpBuilder
                .newInstance()
                .url(PATH_BIND_PHONE)
                .params(params)
                .buildOptional(BindPhoneBean.class);
    }

    /**
     * thirdType and thirdId are always put, even when null. openId is left out entirely when null,
     * so the key is absent rather than null-valued.
     */
    public static Single<Optional> bindTripartite(Integer thirdType, String thirdId, String openId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("thirdType", thirdType);
        params.put("thirdId", thirdId);
        if (openId != null)
            params.put("openId", openId);
        return HttpBuilder
                .newInstance()
                .url(PATH_BIND_TRIPARTITE)
                .params(params)
                .buildOptional(BindTripartiteBean.class);
    }

    /**
     * All three values are put without checks.
     */
    public static Single<Optional> changePhone(String phone, String code, String token)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("token", token);
        return HttpBuilder
                .newInstance()
                .url(PATH_CHANGE_PHONE)
                .params(params)
                .buildOptional(ChangePhoneBean.class);
    }

    /**
     * A primitive int, so gender is always sent.
     */
    public static Single<RandomNicknameBean> randomNickname(int gender)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        return HttpBuilder
                .newInstance()
                .url(PATH_RANDOM_NICKNAME)
                .params(params)
                .build(RandomNicknameBean.class);
    }

    public static Single<Optional> setPassword(String password)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("password", password);
        return HttpBuilder
                .newInstance()
                .url(PATH_SET_PASSWORD)
                .params(params)
                .buildOptional(SetPasswordBean.class);
    }

    public static Single<Optional> updateAccount(String account)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        return HttpBuilder
                .newInstance()
                .url(PATH_UPDATE_ACCOUNT)
                .params(params)
                .buildOptional(UpdateAccountBean.class);
    }

    /**
     * Both passwords are sent together in one request.
     */
    public static Single<Optional> updatePassword(String oldPassword, String newPassword)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        return HttpBuilder
                .newInstance()
                .url(PATH_UPDATE_PASSWORD)
                .params(params)
                .buildOptional(UpdatePasswordBean.class);
    }

    /**
     * Every argument is optional and a skipped one leaves no key at all. With every argument null,
     * an empty map is still sent. Example: updateUserInfo(null, null, 1, "", null, null, null,
     * null) sends {gender=1, sign=""}.
     */
    public static Single<Optional> updateUserInfo(
            String nickName,
            String portrait,
            Integer gender,
            String sign,
            String region,
            Long birthday,
            String job,
            Integer star)
    {
        HashMap<String, Object> params = new HashMap<>();
        // TextUtils.isEmpty drops both null and "", so an empty nickName, portrait or region is
        // never sent.
        if (!TextUtils.isEmpty(nickName))
            params.put("nickName", nickName);
        if (!TextUtils.isEmpty(portrait))
            params.put("portrait", portrait);
        if (gender != null)
            params.put("gender", gender);
        // Only null is checked for sign and job, so an empty string is still sent for them, unlike
        // nickName.
        if (sign != null)
            params.put("sign", sign);
        if (!TextUtils.isEmpty(region))
            params.put("region", region);
        // The boxed number fields are skipped only when null, so 0 is still sent.
        if (birthday != null)
            params.put("birthday", birthday);
        if (job != null)
            params.put("job", job);
        if (star != null)
            params.put("star", star);
        return HttpBuilder
                .newInstance()
                .url(PATH_UPDATE_USER_INFO)
                .params(params)
                .buildOptional(UpdateUserInfoBean.class);
    }

    /**
     * Takes no parameters and emits the parsed bean rather than an Optional.
     */
    public static Single<UserInfoBean> userInfo()
    {
        return HttpBuilder
                .newInstance()
                .url(PATH_USER_INFO)
                .build(UserInfoBean.class);
    }

    /**
     * Emits a VerifyPhoneBean, so the caller can read the response content, unlike bindPhone with
     * the same parameters.
     */
    public static Single<VerifyPhoneBean> verifyPhone(String phone, String code)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        return HttpBuilder
                .newInstance()
                .url(PATH_VERIFY_PHONE)
                .params(params)
                .build(VerifyPhoneBean.class);
    }
}
