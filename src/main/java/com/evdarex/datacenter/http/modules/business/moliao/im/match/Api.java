/*
 * Starts and cancels chat matching. start sends the match type in a parameter map rather than a
 * JSON body and returns the parsed StartBean; cancel sends no parameters and returns its result
 * wrapped in Optional.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.match;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.match.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.match.beans.StartBean;

import io.reactivex.Single;

import java.util.HashMap;

import app.media.result.Optional;

public class Api {

    private static final String PATH_START = "/api/chat/match/start";

    public static Single<StartBean> start(int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_START)
                .params(params)
                .build(StartBean.class);
    }

    private static final String PATH_CANCEL = "/api/chat/match/cancel";

    /**
     * cancel takes no argument, so nothing it sends identifies which start call it ends.
     */
    public static Single<Optional> cancel() {
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL)
                .buildOptional(CancelBean.class);
    }
}
