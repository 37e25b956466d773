/*
 * Sends one verification request: bizId and flag go into a JSON body for the cheating-verify path,
 * and the reply is read against VerifyBean and delivered as an Optional inside a Single.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.cheating;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.cheating.beans.VerifyBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

public class Api {
    private static final String PATH_VERIFY = "/api/user/cheating/verify";

    public static Single<Optional> verify(String bizId, String flag){
        JSONObject jsonParams = new JSONObject();
        try {
            // With Android's org.json, a null value removes the key, so a null bizId or flag is
            // left out of the body.
            jsonParams.put("bizId", bizId);
            jsonParams.put("flag", flag);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .jsonParams(jsonParams.toString())
                .buildOptional(VerifyBean.class);
    }
}
