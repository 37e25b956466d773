/*
 * Wraps six endpoints about viewing a user's WeChat id. Each builds an org.json body and posts it
 * through HttpBuilder as an RxJava Single. Every method sends a JSON string, even info, which
 * sends an empty object. A JSONException from put is caught and returned as Single.error, so the
 * failure reaches the subscriber and the request is never built. have, info, purchase and view
 * decode into beans, while invite and setting yield an Optional; no state is kept between calls.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.wechat;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.HaveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InviteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.PurchaseBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.SettingBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.ViewBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

public class Api {

    private static final String PATH_HAVE = "/api/user/wechat/have";
    private static final String PATH_INFO = "/api/user/wechat/info";
    private static final String PATH_INVITE = "/api/user/wechat/invite";
    private static final String PATH_PURCHASE = "/api/user/wechat/purchase";
    private static final String PATH_SETTING = "/api/user/wechat/setting";
    private static final String PATH_VIEW = "/api/user/wechat/view";

    /**
     * 个人-个人中心-查看是否有查看权限
     * json字符串
     *
     * @param userId 解锁的用户ID
     */
    public static Single<HaveBean> have(long userId) {
        final JSONObject jo = new JSONObject();
        // JSONException is checked and must be handled here. Returning it as an error Single keeps
        // the method from throwing at call time.
        try {
            jo.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_HAVE)
                .jsonParams(jo.toString())
                .build(HaveBean.class);
    }

    /**
     * 个人-个人中心-查看微信信息
     * json字符串
     */
    public static Single<InfoBean> info() {
        // Posts "{}", an empty JSON object, since this endpoint takes no arguments.
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .jsonParams(new JSONObject().toString())
                .build(InfoBean.class);
    }

    /**
     * 个人-个人中心-邀请查看微信
     * json字符串
     *
     * @param userId 解锁的用户ID
     */
    public static Single<Optional> invite(long userId) {
        // Builds the same body as have, but the response comes back as an Optional rather than a
        // decoded bean.
        final JSONObject jo = new JSONObject();
        try {
            jo.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_INVITE)
                .jsonParams(jo.toString())
                .buildOptional(InviteBean.class);
    }

    /**
     * 个人-个人中心-购买查看微信
     * json字符串
     *
     * @param userId 解锁的用户ID
     */
    public static Single<PurchaseBean> purchase(long userId) {
        // Same body as invite, but the response is decoded into a PurchaseBean for the caller.
        final JSONObject jo = new JSONObject();
        try {
            jo.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_PURCHASE)
                .jsonParams(jo.toString())
                .build(PurchaseBean.class);
    }

    /**
     * 个人-个人中心-查看微信设置
     * json字符串
     *
     * @param wechat 微信号，为空时不提交
     * @param price  查看费用
     */
    public static Single<Optional> setting(String wechat, long price) {
        // Both keys go into one object, so a failure on either put cancels the whole request.
        final JSONObject jo = new JSONObject();
        try {
            // TextUtils.isEmpty treats null and "" alike, and either one leaves the wechat key
            // out. For example, setting(null, 100) posts {"price":100}.
            if (!TextUtils.isEmpty(wechat)) {
                jo.put("wechat", wechat);
            }
            // price is sent on every call, including 0, regardless of whether wechat was included.
            jo.put("price", price);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SETTING)
                .jsonParams(jo.toString())
                .buildOptional(SettingBean.class);
    }

    /**
     * 个人-个人中心-查看微信权限
     * json字符串
     *
     * @param userId 解锁的用户ID
     */
    public static Single<ViewBean> view(long userId) {
        // The returned ViewBean carries a status that the caller checks before reading its nested
        // parts.
        final JSONObject jo = new JSONObject();
        try {
            jo.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_VIEW)
                .jsonParams(jo.toString())
                .build(ViewBean.class);
    }
}
