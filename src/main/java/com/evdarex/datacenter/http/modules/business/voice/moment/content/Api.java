/*
 * Wraps the content endpoints as RxJava Singles built with HttpBuilder. create sends a
 * CreateParamsBean serialized with Gson, and delete and like send an id in a parameter map and
 * return through buildOptional. find, list and recommend share one follow-up step. When the
 * returned bean holds any contents, each item's TUser is gathered into a map keyed by user id and
 * written through UserInfoProxy.addOrUpdateList. The bean itself is emitted only after that update
 * succeeds.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content;

import com.google.gson.Gson;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateParamsBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.RecommendBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.result.Optional;

public class Api {

    private static final String PATH_CREATE = "/api/content/create";
    private static final String PATH_DELETE = "/api/content/delete";
    private static final String PATH_FIND = "/api/content/find";
    private static final String PATH_LIKE = "/api/content/like";
    private static final String PATH_LIST = "/api/content/list";
    private static final String PATH_RECOMMEND = "/api/content/recommend";

    /**
     * The whole params object becomes the JSON body, so its field names serve as the request keys.
     */
    public static Single<CreateBean> create(CreateParamsBean params) {
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .jsonParams(new Gson().toJson(params))
                .build(CreateBean.class);
    }

    public static Single<Optional> delete(long contentId) {
        Map<String, Object> params = new HashMap<>();
        // Only the content id is sent, and the response is read through buildOptional with
        // DeleteBean.
        params.put("contentId", contentId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    /**
     * Sends the ids as a JSON array body, e.g. Gson turns the list 4, 9 into the text [4,9].
     */
    public static Single<FindBean> find(List<Long> contentIdList) {
        return HttpBuilder.newInstance()
                .url(PATH_FIND)
                .jsonParams(new Gson().toJson(contentIdList))
                .build(FindBean.class)
                .flatMap(findBean -> {
                    // An empty result makes no proxy call and emits the bean directly.
                    if (findBean.getContents().length == 0) {
                        return Single.just(findBean);
                    } else {
                        // Keying by user id collapses repeated authors: three items by user 5 add
                        // a single entry, which holds the TUser from the last of them.
                        Map<Long, TUser> userInfoMap = new HashMap<>();
                        for (DetailBean detailBean : findBean.getContents()) {
                            TUser userInfo = detailBean.getUser();
                            userInfoMap.put(userInfo.getUserId(), userInfo);
                        }
                        // map(r -> findBean) discards the proxy result and emits the original
                        // bean. If addOrUpdateList fails, subscribers get that error instead of
                        // the bean.
                        return UserInfoProxy.getInstance()
                                .addOrUpdateList(new ArrayList<>(userInfoMap.values()))
                                .map(r -> findBean);
                    }
                });
    }

    public static Single<Optional> like(long contentId, boolean isLike) {
        Map<String, Object> params = new HashMap<>();
        params.put("contentId", contentId);
        // isLike is sent as a boolean next to contentId, and the response is read through
        // buildOptional with LikeBean.
        params.put("isLike", isLike);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .buildOptional(LikeBean.class);
    }

    /**
     * Lists one user's contents by cursor: a null lastId omits the key, so only userId and
     * pageSize go out, and passing an id adds lastId.
     */
    public static Single<ListBean> list(long userId, Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class)
                .flatMap(listBean -> {
                    // For an empty page, nothing is cached and the bean is emitted unchanged.
                    if (listBean.getContents().length == 0) {
                        return Single.just(listBean);
                    } else {
                        // Applies the same per-user de-duplication as find, with the last TUser
                        // seen for an id kept.
                        Map<Long, TUser> userInfoMap = new HashMap<>();
                        for (DetailBean detailBean : listBean.getContents()) {
                            TUser userInfo = detailBean.getUser();
                            userInfoMap.put(userInfo.getUserId(), userInfo);
                        }
                        return UserInfoProxy.getInstance()
                                .addOrUpdateList(new ArrayList<>(userInfoMap.values()))
                                .map(r -> listBean);
                    }
                });
    }

    /**
     * Unlike list, recommend pages by number through pageNo, with no last-id cursor.
     */
    public static Single<RecommendBean> recommend(int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .params(params)
                .build(RecommendBean.class)
                .flatMap(recommendBean -> {
                    if (recommendBean.getContents().length == 0) {
                        return Single.just(recommendBean);
                    } else {
                        // Applies the same de-duplicated user cache update as find and list, to
                        // the recommended items.
                        Map<Long, TUser> userInfoMap = new HashMap<>();
                        for (DetailBean detailBean : recommendBean.getContents()) {
                            TUser userInfo = detailBean.getUser();
                            userInfoMap.put(userInfo.getUserId(), userInfo);
                        }
                        // The recommended bean is emitted only once the proxy's Single succeeds.
                        return UserInfoProxy.getInstance()
                                .addOrUpdateList(new ArrayList<>(userInfoMap.values()))
                                .map(r -> recommendBean);
                    }
                });
    }
}
