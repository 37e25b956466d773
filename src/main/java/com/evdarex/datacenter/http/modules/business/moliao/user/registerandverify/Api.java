/*
 * close() calls the passport close path with no parameters and returns the Single that
 * HttpBuilder.buildOptional produces for CloseBean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.registerandverify;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.registerandverify.beans.CloseBean;

import io.reactivex.Single;

import app.media.result.Optional;

public class Api {

    private static final String PATH_CLOSE = "/api/user/passport/close";

    public static Single<Optional> close() {
        return HttpBuilder.newInstance()
                .url(PATH_CLOSE)
                .buildOptional(CloseBean.class);
    }
}
