package com.evdarex.datacenter.http.modules.business.moliao.user.video;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;

import app.media.result.Optional;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * 个人视频
 */
public final class Api {
    private static final String PATH_UPLOAD = "/api/user/video/upload";
    private static final String PATH_DELETE = "/api/user/video/delete";
    private static final String PATH_MY = "/api/user/video/my";
    private static final String PATH_INFO = "/api/user/video/info";

    /**
     * Submits an uploaded video for review: name is the uploaded file's key, duration its length.
     */
    public static Single<Optional> upload(String name, long duration) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("duration", duration);
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD)
                .params(params)
                .buildOptional(Object.class);
    }

    /**
     * Always yields true once the server accepts the deletion.
     */
    public static Single<Boolean> delete(String key) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", key);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(Object.class)
                .map(result -> true);
    }

    /**
     * 自己的视频及审核状态
     */
    public static Single<MyBean> my() {
        return HttpBuilder.newInstance()
                .url(PATH_MY)
                .build(MyBean.class);
    }

    /**
     * 用户的视频
     */
    public static Single<InfoBean> info(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }
}
