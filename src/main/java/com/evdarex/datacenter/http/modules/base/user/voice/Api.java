/*
 * Requests for a user's voice signature: fetching it for many users at once, reporting a newly
 * recorded one, and listing templates. Each method builds a fresh HttpBuilder on a fixed path and
 * returns a Single. report emits an Optional via buildOptional, and the others emit parsed beans.
 */
package com.evdarex.datacenter.http.modules.base.user.voice;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.ReportBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean;

import app.media.result.Optional;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * 个人签名
 */
public class Api {
    private static final String PATH_TEMPLATES = "/api/user/voice/templates";
    private static final String PATH_REPORT = "/api/user/voice/report";
    private static final String PATH_INFO = "/api/user/voice/info";

    /**
     * 个人签名信息批量
     */
    public static Single<InfoBean> info(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        // The whole id list is put in as one parameter value, with no empty or null check before
        // the request.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }

    /**
     * 上报个人签名
     *
     * @param url      语音地址
     * @param duration 时长
     */
    public static Single<Optional> report(String url, long duration) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("duration", duration);
        return HttpBuilder.newInstance()
                .url(PATH_REPORT)
                .params(params)
                .buildOptional(ReportBean.class);
    }

    /**
     * 个人签名模板列表
     */
    public static Single<TemplatesBean> templates() {
        // No parameter map is set; the template list needs only the path.
        return HttpBuilder.newInstance()
                .url(PATH_TEMPLATES)
                .build(TemplatesBean.class);
    }
}
