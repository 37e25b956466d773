/*
 * Wraps the user certification endpoints as static calls, each returning a Single typed by the
 * response bean it asks HttpBuilder to build. Every method builds its own parameter map. Optional
 * inputs are handled in two ways: metaInfo is left out when null, while the photo fields are
 * replaced with empty strings. verify uses buildOptional instead of build. isNeedCertify is the
 * only method that subscribes by itself rather than returning a Single. The IntDef annotations
 * give lint a set of allowed int values for certification type and way.
 */
package com.evdarex.datacenter.http.modules.base.user.certify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyTypeBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.IDBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.VerifyBean;
import com.evdarex.datacenter.notify.SysCozyNoticeNotifyWrapper;

import app.media.result.Optional;
import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class Api {
    /**
     * CertifyType lists only CERTIFY_TYPE_ID_CARD, and certify's certifyType parameter does not
     * carry this annotation, unlike certifyWay.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CERTIFY_TYPE_ID_CARD})
    public @interface CertifyType {
    }

    public static final int CERTIFY_TYPE_ID_CARD = 0;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CERTIFY_WAY_ALI, CERTIFY_WAY_WECHAT})
    public @interface CertifyWay {
    }

    public final static int CERTIFY_WAY_ALI = 0;
    public static final int CERTIFY_WAY_WECHAT = 1;

    private static final String PATH_TYPE = "/api/user/certify/type";
    private static final String PATH_VERIFY_STATE = "/api/user/certify/state";
    private static final String PATH_CERTIFY = "/api/user/certify";
    private static final String PATH_VERIFY = "/api/user/certify/verify";
    private static final String PATH_ID = "/api/user/certify/id";
    private static final String PATH_GET_GIFT_VERFIY_ID = "/api/user/certify/giftVerifyId";
    /**
     * Unlike the other paths, this one is public, so it can be referenced from outside this class.
     */
    public static final String PATH_IS_NEED_CERTIFY = "/api/trans/charge/perChargeCheck";

    /**
     * 获取礼物认证Id
     *
     * @param metaInfo 认证辅助信息
     * @param name 身份证姓名
     * @param number 身份证号码
     * @return 认证Id
     */
    public static Single<IDBean> giftCertifyId(String metaInfo, String name, String number) {
        Map<String, Object> params = new HashMap<>();
        // When metaInfo is null the key is left out entirely rather than sent as null, whereas
        // name and number are always put, even when null.
        if (metaInfo != null) {
            params.put("metaInfo", metaInfo);
        }
        params.put("name", name);
        params.put("number", number);
        return HttpBuilder.newInstance()
                .url(PATH_GET_GIFT_VERFIY_ID)
                .params(params)
                .build(IDBean.class);
    }

    /**
     * 充值前认证检查，结果被忽略
     */
    public static void isNeedCertify() {
        // Subscribes immediately with empty success and error consumers. Supplying an error
        // consumer keeps a failure from reaching RxJava's global error handler. The returned
        // Disposable is discarded, so the call cannot be cancelled.
        HttpBuilder.newInstance()
                .url(PATH_IS_NEED_CERTIFY)
                .build(SysCozyNoticeNotifyWrapper.class)
                .subscribe(it -> {
                }, e -> {
                });
    }

    /**
     * 认证类型获取
     *
     * @param type 类型，为空时按0：身份证
     */
    public static Single<CertifyTypeBean> certifyType(Integer type) {
        Map<String, Object> params = new HashMap<>();
        // The parameter itself is reassigned, so certifyType(null) sends type=0, the same value as
        // CERTIFY_TYPE_ID_CARD.
        if (type == null) {
            type = 0;
        }
        params.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_TYPE)
                .params(params)
                .build(CertifyTypeBean.class);
    }

    /**
     * 用户认证状态获取
     *
     * @return 认证状态
     */
    public static Single<CertifyStateBean> certifyState() {
        // No params call is made, so this request carries no parameters of its own.
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY_STATE)
                .build(CertifyStateBean.class);
    }

    /**
     * 发起认证
     *
     * @param certifyType 认证类型，0：身份证
     * @param name 真实姓名
     * @param number 身份证号码
     * @param certifyWay 认证方式，0：支付宝，1：微信
     * @return 认证结果
     */
    public static Single<CertifyBean> certify(int certifyType, String name, String number, @CertifyWay int certifyWay) {
        Map<String, Object> params = new HashMap<>();
        params.put("certifyType", certifyType);
        params.put("name", name);
        params.put("number", number);
        // Sent as the raw int, 0 or 1 per the CertifyWay constants.
        params.put("certifyWay", certifyWay);

        return HttpBuilder.newInstance()
                .url(PATH_CERTIFY)
                .params(params)
                .build(CertifyBean.class);
    }

    /**
     * 认证校验
     *
     * @param certifyId 认证标识
     * @param isRechargeVerify 是否是充值前认证检测
     */
    public static Single<Optional> verify(String certifyId, boolean isRechargeVerify) {
        Map<String, Object> params = new HashMap<>();
        params.put("certifyId", certifyId);
        params.put("isRechargeVerify", isRechargeVerify);
        // buildOptional returns a raw Optional, so callers get the VerifyBean content untyped and
        // must cast it.
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .params(params)
                .buildOptional(VerifyBean.class);
    }

    /**
     * 上传身份证照片，保存身份证信息
     *
     * @param metaInfo       认证辅助信息
     * @param name           真实姓名
     * @param number         身份证号码
     * @param icPicPositive  正面照，为空时传空串
     * @param icPicReverse   反面照，为空时传空串
     * @return 认证标识
     */
    public static Single<IDBean> id(String metaInfo, String name, String number, String icPicPositive, String icPicReverse) {
        Map<String, Object> params = new HashMap<>();
        if (metaInfo != null) {
            params.put("metaInfo", metaInfo);
        }
        params.put("name", name);
        params.put("number", number);
        // Both photo keys are therefore always present. A non-null empty string is passed through
        // unchanged.
        params.put("icPicPositive", icPicPositive == null ? "" : icPicPositive);
        params.put("icPicReverse", icPicReverse == null ? "": icPicReverse);

        return HttpBuilder.newInstance()
                .url(PATH_ID)
                .params(params)
                .build(IDBean.class);
    }
}
