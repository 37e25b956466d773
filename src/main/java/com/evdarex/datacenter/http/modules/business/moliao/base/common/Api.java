/*
 * Builds the base-module requests. Each static method starts a fresh HttpBuilder, sets one path
 * constant and passes a bean class to build or buildOptional, then returns a Single for the caller
 * to subscribe to. No state is shared between calls. getVerify sends a parameter map, while
 * getSignedResources sends a serialized JSON string instead.
 */
package com.evdarex.datacenter.http.modules.business.moliao.base.common;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.AppConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.SignedResourcesBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;

import io.reactivex.Single;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

public class Api {
    private static final String PATH_CONFIG = "/api/base/config";
    private static final String PATH_DICS = "/api/base/dics";
    private static final String PATH_LOCAL_CONFIG = "/api/base/config/local";
    private static final String PATH_APP_CONFIG = "/api/base/appConfig";
    private static final String PATH_VERIFY = "/api/base/verify";
    private static final String PATH_SIGNED_RESOURCES = "/api/base/signedResources";

    public static Single<LocalConfigBean> getLocalConfig() {
        return HttpBuilder.newInstance()
                .url(PATH_LOCAL_CONFIG)
                .build(LocalConfigBean.class);
    }

    public static Single<ConfigBean> getConfig() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    public static Single<DicsBean> dics() {
        return HttpBuilder.newInstance()
                .url(PATH_DICS)
                .build(DicsBean.class);
    }

    /**
     * Unlike the typed calls above, this one passes the bean class to buildOptional and yields a
     * Single of Optional, so callers receive an Optional instead of the bean type itself.
     */
    public static Single<Optional> getAppConfig() {
        return HttpBuilder.newInstance().url(PATH_APP_CONFIG).buildOptional(AppConfigBean.class);
    }


    /**
     * phone and packageName are always put, even when null. The three nullable values are added
     * only when TextUtils.isEmpty is false, so a null or "" captchaId leaves that key out and the
     * map holds between two and five entries.
     */
    public static Single<VerifyBean> getVerify(String packageName, String phone, @Nullable String captchaId, @Nullable String captchaCode, @Nullable String cfgKey) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("packageName", packageName);
        if (!TextUtils.isEmpty(captchaId)) {
            params.put("captchaId", captchaId);
        }
        if (!TextUtils.isEmpty(captchaCode)) {
            params.put("captchaCode", captchaCode);
        }
        if (!TextUtils.isEmpty(cfgKey)) {
            params.put("cfgKey", cfgKey);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_VERIFY)
                .params(params)
                .build(VerifyBean.class);
    }

    public static Single<Optional> getSignedResources(String prefix){
        // A null prefix makes JSONObject.put remove the key, so the body becomes {}.
        final JSONObject json = new JSONObject();
        try {
            json.put("prefix", prefix);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_SIGNED_RESOURCES)
                .jsonParams(json.toString())
                .buildOptional(SignedResourcesBean.class);
    }
}
