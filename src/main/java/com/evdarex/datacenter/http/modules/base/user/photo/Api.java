/*
 * Builds the requests for a user's photo endpoints: delete by id, list by user and upload by url.
 * Each static method puts its one argument into a fresh HashMap, passes it with a fixed path to a
 * new HttpBuilder and returns the resulting Single, with no state shared between calls.
 */
package com.evdarex.datacenter.http.modules.base.user.photo;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.UploadBean;

import io.reactivex.Single;

import java.util.HashMap;

import app.media.result.Optional;

public class Api {
    /**
     * 删除照片
     */
    private static final String PATH_DELETE = "/api/user/photo/delete";
    /**
     * 照片列表
     */
    private static final String PATH_LIST = "/api/user/photo/list";
    /**
     * 上传照片
     */
    private static final String PATH_UPLOAD = "/api/user/photo/upload";

    /**
     * 删除照片
     */
    public static Single<Optional> delete(long id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        // Deletion yields only an Optional built with DeleteBean, so callers get no typed payload
        // back.
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    /**
     * 获取照片列表
     */
    public static Single<ListBean> list(long userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    /**
     * 上传照片
     */
    public static Single<UploadBean> upload(String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        // Unlike the music upload, this call resolves to a typed UploadBean through build rather
        // than buildOptional.
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD)
                .params(params)
                .build(UploadBean.class);
    }
}
