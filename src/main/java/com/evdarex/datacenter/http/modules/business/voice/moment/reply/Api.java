/*
 * Wraps the reply endpoints for comments: each method builds a param map or JSON body, hands it to
 * a new HttpBuilder and returns a Single of the parsed bean. find and list then chain a second
 * step that pushes the users found in the replies into UserInfoProxy. They emit the bean only
 * after that step succeeds, so callers see the result once the user cache is updated. Write calls
 * return an Optional instead of the typed bean.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.reply;

import com.google.gson.Gson;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.ListBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.result.Optional;

public class Api
{
    private static final String PATH_CREATE = "/api/content/reply/create";
    private static final String PATH_DELETE = "/api/content/reply/delete";
    private static final String PATH_FIND = "/api/content/reply/find";
    private static final String PATH_LIKE = "/api/content/reply/like";
    private static final String PATH_LIST = "/api/content/reply/list";

    /**
     * replyId is optional; when it is null the key is left out instead of sent as null, so
     * create(12, null, "hi") sends only commentId and content.
     */
    public static Single<CreateBean> create(long commentId, Long replyId, String content)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        if (replyId != null)
        {
            params.put("replyId", replyId);
        }
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class);
    }

    /**
     * DeleteBean names the response type for buildOptional, but the caller gets back only an
     * Optional.
     */
    public static Single<Optional> delete(long replyId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("replyId", replyId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    /**
     * The ids go as a JSON array body, not as key/value params; for ids 3 and 5 Gson produces
     * [3,5].
     */
    public static Single<FindBean> find(List<Long> replyIds)
    {
        return HttpBuilder.newInstance()
                .url(PATH_FIND)
                .jsonParams(new Gson().toJson(replyIds))
                .build(FindBean.class)
                .flatMap(bean -> {
                    // An empty result skips the cache step and emits the bean at once, so
                    // addOrUpdateList is never called with an empty list.
                    if (bean.getReplies().length == 0)
                    {
                        return Single.just(bean);
                    }
                    // cache the distinct users of the replies before returning the result
                    Map<Long, TUser> userIdToUser = new HashMap<>();
                    for (DetailBean detail : bean.getReplies())
                    {
                        TUser user = detail.getUser();
                        // Keyed by user id, so a user who wrote several replies is added once; for
                        // authors 7, 7 and 9 the list holds two users, and the last object seen
                        // for an id wins.
                        userIdToUser.put(user.getUserId(), user);
                    }
                    // map drops the cache call's result and emits the fetched bean; if the cache
                    // call fails, its error replaces the bean in the returned Single.
                    return UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(new ArrayList<>(userIdToUser.values()))
                            .map(c -> bean);
                });
    }

    /**
     * One endpoint covers both liking and unliking, chosen by isLike.
     */
    public static Single<Optional> like(long replyId, boolean isLike)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("replyId", replyId);
        params.put("isLike", isLike);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .buildOptional(LikeBean.class);
    }

    /**
     * Cursor paging: lastId is omitted when null, so the first page sends only commentId and
     * pageSize, while later pages add lastId.
     */
    public static Single<ListBean> list(long commentId, Long lastId, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class)
                .flatMap(bean -> {
                    if (bean.getReplies().length == 0)
                    {
                        return Single.just(bean);
                    }
                    // cache the distinct authors and reply targets before returning the result
                    Map<Long, TUser> userIdToUser = new HashMap<>();
                    for (DetailBean item : bean.getReplies())
                    {
                        TUser user = item.getUser();
                        userIdToUser.put(user.getUserId(), user);
                        // The target is optional and its user is cached only when present, so a
                        // reply by user 7 to user 9 caches both 7 and 9.
                        if (item.getTarget() != null)
                        {
                            user = item.getTarget();
                            userIdToUser.put(user.getUserId(), user);
                        }
                    }
                    return UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(new ArrayList<>(userIdToUser.values()))
                            .map(c -> bean);
                });
    }
}
