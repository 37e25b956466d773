/*
 * Photo-album requests, each built with a new HttpBuilder and returned as a Single. Upload, delete
 * and sort send a bare JSON array as the body, filled by copying the given list in order. List,
 * info and move send a JSON object of named fields. The read calls parse into their bean types,
 * while move, delete and sort go through buildOptional with their bean class.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.photo;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.MoveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.SortBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.UploadBean;

import io.reactivex.Single;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

public class Api {

    private static final String PATH_UPLOAD = "/api/user/photo/upload";
    private static final String PATH_DELETE = "/api/user/photo/delete";
    private static final String PATH_SORT = "/api/user/photo/sort";
    private static final String PATH_LIST = "/api/user/photo/list";
    private static final String PATH_MOVE = "/api/user/photo/move";
    private static final String PATH_INFO = "/api/user/photo/info";

    public static Single<UploadBean> upload(List<String> pictures) {
        final JSONArray jsonParams = new JSONArray();
        // Each string is appended in list order, so ["a","b"] becomes the body ["a","b"]. An empty
        // list sends [], and a null list throws NullPointerException in the loop before any
        // request is built.
        for (String picture : pictures) {
            jsonParams.put(picture);
        }
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD)
                .jsonParams(jsonParams.toString())
                .build(UploadBean.class);
    }

    /**
     * userId selects whose photos are paged; pageNo and pageSize pass through unchanged.
     */
    public static Single<ListBean> list(int pageNo, int pageSize, long userId) {
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("pageNo", pageNo);
            jsonParams.put("pageSize", pageSize);
            jsonParams.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .jsonParams(jsonParams.toString())
                .build(ListBean.class);
    }

    public static Single<InfoBean> info(long userId) {
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .jsonParams(jsonParams.toString())
                .build(InfoBean.class);
    }

    public static Single<Optional> move(long id, int index) {
        final JSONObject jsonParams = new JSONObject();
        try {
            // id names the photo and index its target position; neither value is range-checked
            // here.
            jsonParams.put("id", id);
            jsonParams.put("index", index);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MOVE)
                .jsonParams(jsonParams.toString())
                .buildOptional(MoveBean.class);
    }

    public static Single<Optional> delete(List<Long> ids) {
        final JSONArray jsonParams = new JSONArray();
        // The ids become a JSON array of numbers, so a list of 3 and 7 sends [3,7].
        for (Long id : ids) {
            jsonParams.put(id);
        }
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .jsonParams(jsonParams.toString())
                .buildOptional(DeleteBean.class);
    }

    public static Single<Optional> sort(List<Long> ids) {
        final JSONArray jsonParams = new JSONArray();
        // The ids are written exactly in the list's order, so reordering the list changes the body
        // sent.
        for (Long id : ids) {
            jsonParams.put(id);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SORT)
                .jsonParams(jsonParams.toString())
                .buildOptional(SortBean.class);
    }
}
