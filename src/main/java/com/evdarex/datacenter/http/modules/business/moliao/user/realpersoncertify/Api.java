/*
 * Real-person certification requests. id, verify and artificial send their single argument through
 * HttpBuilder.params() as a one-entry HashMap, while realCertifyState sets no parameters at all.
 * Both artificial endpoints parse into the same IdBean type that id() returns.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.IdBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.VerifyBean;

import io.reactivex.Single;

import java.util.HashMap;

import app.media.result.Optional;

public class Api {

    private static final String PATH_ID = "/api/user/real_person_certify/id";
    private static final String PATH_VERIFY_STATE ="/api/user/real_person_certify/state";
    private static final String PATH_VERIFY ="/api/user/real_person_certify/verify";
    private static final String PATH_ARTIFICIAL ="/api/user/real_person_certify/artificial";
    private static final String PATH_ARTIFICIAL_RECHARGE ="/api/user/real_person_certify/artificialRecharge";//人工认证付费

    public static Single<IdBean> id(String metaInfo) {
        final HashMap<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("metaInfo", metaInfo);
        return HttpBuilder.newInstance()
                .url(PATH_ID)
                .params(jsonParams)
                .build(IdBean.class);
    }

    /**
     * No params or jsonParams call is made, so the builder is used with only the path set.
     */
    public static Single<CertifyStateBean> realCertifyState() {
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY_STATE)
                .build(CertifyStateBean.class);
    }

    public static Single<Optional> verify(String certifyId) {
        final HashMap<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("certifyId", certifyId);

        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .params(jsonParams)
                .buildOptional(VerifyBean.class);
    }

    public static Single<IdBean> artificial(String picture,int type) {
        final HashMap<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("picture", picture);
        // Only the endpoint depends on type; the picture parameter and the IdBean result stay the
        // same either way. So artificial(pic, 1), or any value other than 2, goes to
        // PATH_ARTIFICIAL.
        String url;
        // type 2: paid manual certification
        if(type==2){
            url = PATH_ARTIFICIAL_RECHARGE;
        }else{
            url = PATH_ARTIFICIAL;
        }
        return HttpBuilder.newInstance()
                .url(url)
                .params(jsonParams)
                .build(IdBean.class);
    }


}
