/*
 * Two medal requests built on HttpBuilder: config() sends an empty JSON object and parses
 * ConfigBean, while owned() sends the given userId and parses OwnedBean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.medal;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.OwnedBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {

    private static final String PATH_CONFIG = "/api/user/medal/config";
    private static final String PATH_OWNED = "/api/user/medal/owned";

    public static Single<ConfigBean> config() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .jsonParams(new JSONObject().toString())
                .build(ConfigBean.class);
    }
    public static Single<OwnedBean> owned(long userId) {
        final JSONObject jsonParams = new JSONObject();
        try {
            // The userId is sent as a JSON number; a JSONException becomes Single.error instead of
            // a thrown exception.
            jsonParams.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_OWNED)
                .jsonParams(jsonParams.toString())
                .build(OwnedBean.class);
    }
}
