/*
 * Three static calls fetch paged rankings for one family, by charm, intimacy and wealth. Each
 * builds the same JSON body from familyId, pageNo and pageSize and sends it to its own path
 * through HttpBuilder. Each returns a Single that emits the response parsed into that call's bean
 * class. The methods share no state in this class.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.familyrank;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.CharmBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.WealthBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {

    private static final String PATH_CHARM = "/api/family/rank/charm";
    public static Single<CharmBean> charm(long familyId, int pageNo, int pageSize) {
        JSONObject jsonObject = new JSONObject();
        // For familyId 7, pageNo 1 and pageSize 20, the body holds those three values under the
        // keys familyId, pageNo and pageSize.
        try {
            jsonObject.put("familyId", familyId);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
        }catch (JSONException e){
            // A JSONException comes back as an errored Single instead of being thrown, so the
            // caller gets it in its error handler and no request is built.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_CHARM)
                .jsonParams(jsonObject.toString())
                .build(CharmBean.class);
    }

    private static final String PATH_INTIMACY = "/api/family/rank/intimacy";
    public static Single<IntimacyBean> intimacy(long familyId, int pageNo, int pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("familyId", familyId);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
        }catch (JSONException e){
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_INTIMACY)
                .jsonParams(jsonObject.toString())
                .build(IntimacyBean.class);
    }

    private static final String PATH_WEALTH = "/api/family/rank/wealth";
    public static Single<WealthBean> wealth(long familyId, int pageNo, int pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("familyId", familyId);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
        }catch (JSONException e){
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_WEALTH)
                .jsonParams(jsonObject.toString())
                .build(WealthBean.class);
    }
}
