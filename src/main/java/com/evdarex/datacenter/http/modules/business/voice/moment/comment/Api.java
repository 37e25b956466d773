/*
 * Wraps the comment endpoints of the content module as RxJava Singles. Each call fills a parameter
 * map or a JSON body into a new HttpBuilder and names the response bean. create returns the parsed
 * response, while delete and like return it through buildOptional. find and list add one step: the
 * users attached to the returned comments are collected, reduced to one per user id and passed to
 * UserInfoProxy.addOrUpdateList. The original bean is emitted only after that call succeeds.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.comment;

import com.google.gson.Gson;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.ListBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.result.Optional;

public class Api {

    private static final String PATH_CREATE = "/api/content/comment/create";
    private static final String PATH_DELETE = "/api/content/comment/delete";
    private static final String PATH_FIND = "/api/content/comment/find";
    private static final String PATH_LIKE = "/api/content/comment/like";
    private static final String PATH_LIST = "/api/content/comment/list";

    /**
     * contentId picks the item being commented on, and content carries the comment text.
     */
    public static Single<CreateBean> create(long contentId, String comment) {
        Map<String, Object> params = new HashMap<>();
        params.put("contentId", contentId);
        params.put("content", comment);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class);
    }

    public static Single<Optional> delete(long commentId) {
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    /**
     * The id list is sent as a JSON array body that Gson produces, e.g. [11, 12] becomes the text
     * [11,12], rather than as key-value params.
     */
    public static Single<FindBean> find(List<Long> commentIdList) {
        return HttpBuilder.newInstance()
                .url(PATH_FIND)
                .jsonParams(new Gson().toJson(commentIdList))
                .build(FindBean.class)
                .flatMap(findBean -> {
                    // When the result is empty, the proxy call is skipped and the bean is emitted
                    // as is.
                    if (findBean.getComments().length == 0) {
                        return Single.just(findBean);
                    } else {
                        // Keyed by user id, so an author of several comments is stored once. For a
                        // repeated id, the later comment's TUser replaces the earlier one.
                        Map<Long, TUser> userInfoMap = new HashMap<>();
                        for (DetailBean detailBean : findBean.getComments()) {
                            TUser userInfo = detailBean.getUser();
                            userInfoMap.put(userInfo.getUserId(), userInfo);
                        }
                        // map drops the proxy's own result and emits the FindBean, and an error
                        // from addOrUpdateList fails the whole Single instead.
                        return UserInfoProxy.getInstance()
                                .addOrUpdateList(new ArrayList<>(userInfoMap.values()))
                                .map(r -> findBean);
                    }
                });
    }

    public static Single<Optional> like(long commentId, boolean isLike) {
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("isLike", isLike);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .buildOptional(LikeBean.class);
    }

    /**
     * Paging by cursor: a null lastId leaves the key out, so only contentId and pageSize are sent,
     * and a later call passes an id as lastId.
     */
    public static Single<ListBean> list(long contentId, Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("contentId", contentId);
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class)
                .flatMap(listBean -> {
                    if (listBean.getComments().length == 0) {
                        return Single.just(listBean);
                    } else {
                        // Applies the same user collection and cache update as find, over this
                        // page's comments.
                        Map<Long, TUser> userInfoMap = new HashMap<>();
                        for (DetailBean detailBean : listBean.getComments()) {
                            TUser userInfo = detailBean.getUser();
                            userInfoMap.put(userInfo.getUserId(), userInfo);
                        }
                        return UserInfoProxy.getInstance()
                                .addOrUpdateList(new ArrayList<>(userInfoMap.values()))
                                .map(r -> listBean);
                    }
                });
    }
}
