/*
 * Builds the requests for the user passport endpoints: robot token, token check, four login modes,
 * logout, two registration modes and password reset. Each static method copies its arguments into
 * a fresh HashMap, drops optional ones that are null or empty, and passes the map with a fixed
 * path to a new HttpBuilder whose Single it returns. The token, login and register calls resolve
 * to typed beans, while logout and reset resolve to an Optional built with their bean class. No
 * state is kept between calls.
 */
package com.evdarex.datacenter.http.modules.base.user.registerAndVerify;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.IsTokenValidBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LoginByAccountBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LoginByDypnsBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LoginByPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LoginByPhoneCodeBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LoginByTripartiteBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LogoutBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.RegisterByAccountBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.RegisterByPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.ResetPasswordBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.RobotTokenBean;

import io.reactivex.Single;

import java.util.HashMap;

import app.media.result.Optional;

public final class Api {
    /**
     * 生成机器人TOKEN
     */
    private static final String PATH_ROBOT_TOKEN = "/api/user/passport/robotToken";
    /**
     * 判断TOKEN是否可用
     */
    private static final String PATH_IS_TOKEN_VALID = "/api/user/passport/isTokenValid";
    /**
     * 账号登入
     */
    private static final String PATH_LOGIN_BY_ACCOUNT = "/api/user/passport/loginByAccount";
    /**
     * 手机一键登入
     */
    private static final String PATH_LOGIN_BY_DYPNS = "/api/user/passport/loginByDypns";
    /**
     * 手机密码登入
     */
    private static final String PATH_LOGIN_BY_PHONE = "/api/user/passport/loginByPhone";
    /**
     * 手机验证码登入
     */
    private static final String PATH_LOGIN_BY_PHONE_CODE = "/api/user/passport/loginByPhoneCode";
    /**
     * 第三方登入
     */
    private static final String PATH_LOGIN_BY_TRIPARTITE = "/api/user/passport/loginByTripartite";
    /**
     * 退出登入
     */
    private static final String PATH_LOGOUT = "/api/user/passport/logout";
    /**
     * 账号注册
     */
    private static final String PATH_REGISTER_BY_ACCOUNT = "/api/user/passport/registerByAccount";
    /**
     * 手机注册
     */
    private static final String PATH_REGISTER_BY_PHONE = "/api/user/passport/registerByPhone";
    /**
     * 重置密码
     */
    private static final String PATH_RESET_PASSWORD = "/api/user/passport/resetPassword";

    /**
     * 生成机器人TOKEN
     */
    public static Single<RobotTokenBean> generateRobotToken() {
        // No params map is passed, so the request carries no fields of its own.
        return HttpBuilder.newInstance()
                .url(PATH_ROBOT_TOKEN)
                .build(RobotTokenBean.class);
    }

    /**
     * 判断TOKEN是否可用
     */
    public static Single<IsTokenValidBean> isTokenValid() {
        // This call takes no arguments, so any token it checks is not supplied by this method.
        return HttpBuilder.newInstance()
                .url(PATH_IS_TOKEN_VALID)
                .build(IsTokenValidBean.class);
    }

    /**
     * 账号登入
     */
    public static Single<LoginByAccountBean> loginByAccount(String account, String password) {
        // No check is made here; null or empty values are still put under their keys.
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_ACCOUNT)
                .params(params)
                .build(LoginByAccountBean.class);
    }

    /**
     * 手机一键登入
     */
    public static Single<LoginByDypnsBean> loginByDypns(String loginToken) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginToken", loginToken);
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_DYPNS)
                .params(params)
                .build(LoginByDypnsBean.class);
    }

    /**
     * 手机密码登入
     */
    public static Single<LoginByPhoneBean> loginByPhone(String phone, String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_PHONE)
                .params(params)
                .build(LoginByPhoneBean.class);
    }

    /**
     * 手机验证码登入
     */
    public static Single<LoginByPhoneCodeBean> loginByPhoneCode(String phone, String code) {
        // Same shape as loginByPhone, but the second field is sent under code instead of password.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_PHONE_CODE)
                .params(params)
                .build(LoginByPhoneCodeBean.class);
    }

    /**
     * 第三方登入
     */
    public static Single<LoginByTripartiteBean> loginByTripartite(Integer thirdType, String thirdId, Integer registerType, String inviteCode, String openId) {
        // thirdType and thirdId are always put, even when null, while the three optional fields
        // below each use their own test.
        HashMap<String, Object> params = new HashMap<>();
        params.put("thirdType", thirdType);
        params.put("thirdId", thirdId);
        // registerType is dropped only when null, so 0 is still sent.
        if (registerType != null) {
            params.put("registerType", registerType);
        }
        // inviteCode is dropped when null or empty, so "" is not sent.
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("inviteCode", inviteCode);
        }
        // openId is tested for null only, so an empty string is still sent, unlike inviteCode.
        if (openId != null) {
            params.put("openId", openId);
        }
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_TRIPARTITE)
                .params(params)
                .build(LoginByTripartiteBean.class);
    }

    /**
     * 退出登入
     */
    public static Single<Optional> logout() {
        // Logout sends no fields and yields only an Optional built with LogoutBean.
        return HttpBuilder.newInstance()
                .url(PATH_LOGOUT)
                .buildOptional(LogoutBean.class);
    }

    /**
     * 账号注册
     */
    public static Single<RegisterByAccountBean> registerByAccount(String account, String password, String nickname, String portrait, Integer registerType, String inviteCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        // The nickname argument goes under the key nickName with a capital N; nickname, portrait
        // and inviteCode are dropped when null or empty, registerType only when null.
        if (!TextUtils.isEmpty(nickname)) params.put("nickName", nickname);
        if (!TextUtils.isEmpty(portrait)) params.put("portrait", portrait);
        if (registerType != null) params.put("registerType", registerType);
        if (!TextUtils.isEmpty(inviteCode)) params.put("inviteCode", inviteCode);
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_BY_ACCOUNT)
                .params(params)
                .build(RegisterByAccountBean.class);
    }

    /**
     * 手机注册
     */
    public static Single<RegisterByPhoneBean> registerByPhone(String phone, String code, String password, String nickname, String portrait, Integer registerType, String inviteCode) {
        // Same as registerByAccount plus a code field; phone, code and password are put even when
        // null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        // Optional fields follow the same rules as registerByAccount, e.g. a nickname of "" and
        // registerType 0 send only phone, code, password and registerType=0.
        if (!TextUtils.isEmpty(nickname)) params.put("nickName", nickname);
        if (!TextUtils.isEmpty(portrait)) params.put("portrait", portrait);
        if (registerType != null) params.put("registerType", registerType);
        if (!TextUtils.isEmpty(inviteCode)) params.put("inviteCode", inviteCode);
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_BY_PHONE)
                .params(params)
                .build(RegisterByPhoneBean.class);
    }

    /**
     * 重置密码
     */
    public static Single<Optional> resetPassword(String phone, String code, String password) {
        // Phone, code and password are all put unchecked, and success yields only an Optional
        // built with ResetPasswordBean.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        return HttpBuilder.newInstance()
                .url(PATH_RESET_PASSWORD)
                .params(params)
                .buildOptional(ResetPasswordBean.class);
    }
}
