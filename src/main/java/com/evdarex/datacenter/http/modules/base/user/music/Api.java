/*
 * Builds the requests for a user's music endpoints: delete, a paged list and upload. Each static
 * method fills a fresh HashMap with its arguments, hands it and a fixed path to a new HttpBuilder,
 * and returns the Single that builder makes, so calls share no state. Delete and upload yield an
 * Optional built with their bean class, while the list yields a typed ListBean.
 */
package com.evdarex.datacenter.http.modules.base.user.music;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.music.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.UploadBean;

import io.reactivex.Single;

import java.util.HashMap;

import app.media.result.Optional;

public class Api {
    /**
     * 音乐删除
     */
    private static final String PATH_MUSIC_DELETE = "/api/user/music/delete";
    /**
     * 音乐列表
     */
    private static final String PATH_MUSIC_LIST = "/api/user/music/list";
    /**
     * 音乐上传
     */
    private static final String PATH_MUSIC_UPLOAD = "/api/user/music/upload";

    /**
     * 删除音乐
     */
    public static Single<Optional> musicDelete(long musicId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("musicId", musicId);
        return HttpBuilder.newInstance()
                .url(PATH_MUSIC_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    /**
     * 音乐列表
     */
    public static Single<ListBean> musicList(Long lastId, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        // A null lastId leaves the key out entirely, so musicList(null, 20) sends only
        // {pageSize=20}.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_MUSIC_LIST)
                .params(params)
                .build(ListBean.class);
    }

    /**
     * 上传音乐
     */
    public static Single<Optional> musicUpload(String name, String singer, int duration, String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        // Singer is dropped when null or empty, while name and url are put even when null.
        if (!TextUtils.isEmpty(singer)) {
            params.put("singer", singer);
        }
        params.put("duration", duration);
        params.put("url", url);
        return HttpBuilder.newInstance()
                .url(PATH_MUSIC_UPLOAD)
                .params(params)
                .buildOptional(UploadBean.class);
    }
}
