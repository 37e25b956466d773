/*
 * Declares the server's base endpoints as relative paths, with one static method per endpoint.
 * Each method builds a request with HttpBuilder and returns a Single of the parsed bean. Arguments
 * travel as a map through params, as a JSON string through jsonParams, or not at all. Optional
 * arguments are added only when non-empty, so the server sees them missing rather than blank.
 * activate uses buildOptional and yields an Optional instead of an ActivateBean, while every other
 * call uses build with its bean class.
 */
package com.evdarex.datacenter.http.modules.base.base.common;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.base.common.beans.ActivateBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CloseStateBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.LoginParam;
import com.evdarex.datacenter.http.modules.base.base.common.beans.ScreenCutHandleReport;
import com.evdarex.datacenter.http.modules.base.base.common.beans.SmsTzBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.TieBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.WxPriceBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import app.media.result.Optional;

import json.JsonUtils;

public final class Api {
    public static final int BANNER_TYPE_HOME = 0;
    public static final int BANNER_TYPE_FIND = 1;
    public static final int BANNER_TYPE_DYNAMIC = 2;
    public static final int BANNER_TYPE_MSG = 3;
    public static final int BANNER_TYPE_SHARE = 4;
    @IntDef({BANNER_TYPE_HOME, BANNER_TYPE_FIND, BANNER_TYPE_DYNAMIC, BANNER_TYPE_MSG, BANNER_TYPE_SHARE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerType {}

    /**
     * Relative paths handed to HttpBuilder.url. Most sit under /api, while the close-state path
     * sits under /open/api.
     */
    private static final String PATH_TIE_CONFIG = "/api/base/tie";
    private static final String PATH_CONFIG = "/api/base/config";
    private static final String PATH_ACTIVATE = "/api/base/activate";
    private static final String PATH_BANNERS = "/api/base/banners";
    private static final String PATH_WECHAT_PRICE = "/api/user/wechat/price";
    private static final String PATH_CLOSE_STATE = "/open/api/close/state";
    private static final String PATH_VERIFY = "/api/base/verify";
    private static final String PATH_SMS_NOTIFICATION = "/api/base/sms/notification";
    private static final String PATH_SMS_NOTIFICATION_SEND = "/api/base/sms/notification/send";
    private static final String PATH_UPLOAD_URL = "/api/base/uploadUrl";
    private static final String PATH_REPORT_SCREE_CUT_HANDLE = "/api/user/uploadShotHandle";// 上报截屏操作
    private static final String PATH_CAPTCHA = "/api/base/captcha";


    @NonNull
    public static Single<ConfigBean> getConfig() {
        // Sends no parameters; the whole response is parsed as ConfigBean.
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    @NonNull
    public static Single<TieBean> getTieConfig() {
        // An empty map is passed explicitly, so the request has params but no fields.
        Map<String, Object> params = new HashMap<>();
        return HttpBuilder.newInstance()
                .url(PATH_TIE_CONFIG)
                .params(params)
                .build(TieBean.class);
    }

    @NonNull
    public static Single<Optional> activate() {
        return HttpBuilder.newInstance()
                .url(PATH_ACTIVATE)
                .buildOptional(ActivateBean.class);
    }

    @NonNull
    public static Single<BannersBean> banners(@BannerType int type) {
        Map<String, Object> params = new HashMap<>();
        // The type is stored as a boxed int under the key "type".
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_BANNERS)
                .params(params)
                .build(BannersBean.class);
    }

    @NonNull
    public static Single<WxPriceBean> getWxPriceConfig() {
        // Passes an empty string to jsonParams, unlike the map-based calls in this class.
        return HttpBuilder.newInstance()
                .url(PATH_WECHAT_PRICE)
                .jsonParams("")
                .build(WxPriceBean.class);
    }

    @NonNull
    public static Single<CloseStateBean> getUserCloseState(LoginParam body) {
        return HttpBuilder.newInstance()
                .url(PATH_CLOSE_STATE)
                .jsonParams(JsonUtils.toJson(body))
                .build(CloseStateBean.class);
    }

    @NonNull
    public static Single<VerifyBean> getVerify(@NonNull String phone, String captchaId, String captcha) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        // TextUtils.isEmpty is true for both null and "", so either value leaves the key out. The
        // captcha text is sent under the key "captchaCode". For example, getVerify("p", null, "")
        // sends only phone.
        if (!TextUtils.isEmpty(captchaId)) {
            params.put("captchaId", captchaId);
        }
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captchaCode", captcha);
        }
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .params(params)
                .build(VerifyBean.class);
    }

    @NonNull
    public static Single<SmsTzBean> getSmsNotificationConfig() {
        // Like getTieConfig, it sends an explicitly empty parameter map.
        return HttpBuilder.newInstance()
                .url(PATH_SMS_NOTIFICATION)
                .params(new HashMap<>())
                .build(SmsTzBean.class);
    }

    @NonNull
    public static Single<UploadUrlBean> getUploadUrl(@NonNull String file, @NonNull String contenttype, String biz) {
        Map<String, Object> params = new HashMap<>();
        // The contenttype argument is sent under the key "contentType". biz is added only when
        // non-empty.
        params.put("file", file);
        params.put("contentType", contenttype);
        if (!TextUtils.isEmpty(biz)) {
            params.put("biz", biz);
        }
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD_URL)
                .params(params)
                .build(UploadUrlBean.class);
    }

    /**
     * 获取验证码
     * @return  验证码信息
     */
    @NonNull
    public static Single<CaptchaBean> getCaptcha() {
        return HttpBuilder.newInstance()
                .url(PATH_CAPTCHA)
                .build(CaptchaBean.class);
    }

    @NonNull
    public static Single<SmsTzBean> sendSmsNotificationConfig(@NonNull Long userId) {
        // userId is a boxed Long marked @NonNull and goes into the map unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_SMS_NOTIFICATION_SEND)
                .params(params)
                .build(SmsTzBean.class);
    }

    @NonNull
    public static Single<ScreenCutHandleReport> reportScreenCutHandle() {
        // Sends no parameters and parses the reply as ScreenCutHandleReport.
        return HttpBuilder.newInstance()
                .url(PATH_REPORT_SCREE_CUT_HANDLE)
                .build(ScreenCutHandleReport.class);
    }

}
