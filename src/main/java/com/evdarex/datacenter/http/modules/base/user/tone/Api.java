/*
 * Builds requests for a user's tones: listing them page by page, uploading a new one, deleting one
 * and switching one on or off. Each method fills a parameter map, hands it with a fixed path to a
 * fresh HttpBuilder, and returns a Single. list and upload parse the reply into their beans, while
 * delete and use go through buildOptional and emit an Optional.
 */
package com.evdarex.datacenter.http.modules.base.user.tone;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.DeleteBean;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.UploadBean;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.UseBean;

import app.media.result.Optional;

import io.reactivex.Single;

import java.util.HashMap;

public class Api {
    private static final String PATH_LIST = "/api/user/tone/list";
    private static final String PATH_UPLOAD = "/api/user/tone/upload";
    private static final String PATH_DELETE = "/api/user/tone/delete";
    private static final String PATH_USE = "/api/user/tone/use";

    /**
     * 删除声音
     */
    public static Single<Optional> delete(long toneId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("toneId", toneId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    /**
     * 声音列表
     *
     * @param lastId   光标，没有则传 null
     * @param pageSize 分页大小
     */
    public static Single<ListBean> list(Long lastId, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        // With a null cursor, lastId is left out of the map altogether rather than sent as null;
        // pageSize is sent on every call.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    /**
     * 上传声音
     */
    public static Single<UploadBean> upload(String name, int duration, String url) {
        // All three values go into the request as given, with no empty or null checks, unlike
        // list's handling of lastId.
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("duration", duration);
        params.put("url", url);
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD)
                .params(params)
                .build(UploadBean.class);
    }

    /**
     * 使用或取消声音
     */
    public static Single<Optional> use(long toneId, boolean use) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("toneId", toneId);
        // use is sent as a boolean, so this one endpoint both applies a tone (true) and cancels it
        // (false).
        params.put("use", use);
        return HttpBuilder.newInstance()
                .url(PATH_USE)
                .params(params)
                .buildOptional(UseBean.class);
    }
}
