/*
 * Wraps the content endpoints for counts, followed feed, home feed, like list and liked count,
 * each returning an RxJava Single from HttpBuilder. count and home pass a params map, and the rest
 * post JSON bodies. focus goes further: after parsing the feed, it gathers the distinct authors of
 * the returned items and passes them to UserInfoProxy.addOrUpdateList. Only once that Single
 * succeeds does it emit the same FocusBean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.moment.content;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.FocusBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.LikeListBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.LikedNumBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    private static final String PATH_COUNT = "/api/content/count";
    private static final String PATH_FOCUS = "/api/content/focus";
    private static final String PATH_HOME = "/api/content/home";
    private static final String PATH_LIKED_NUM = "/api/content/liked_num";
    private static final String PATH_LIKE_LIST = "/api/content/like/list";

    /**
     * 统计信息
     * @param userId 用户ID
     */
    public static Single<CountBean> count(long userId){
        // count and home hand a params map to HttpBuilder instead of a JSON body, unlike likedNum,
        // which sends the same userId as JSON.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_COUNT)
                .params(params)
                .build(CountBean.class);
    }

    /**
     * 关注动态
     *
     * @param lastId   分页上一页最后一条数据的主键id
     * @param pageSize 每页数据条数
     */
    public static Single<FocusBean> focus(Long lastId, int pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (lastId != null) {
                jsonObject.put("lastId", lastId);
            }
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_FOCUS)
                .jsonParams(jsonObject.toString())
                .build(FocusBean.class)
                .flatMap(focusBean -> {
                    // An empty feed skips the user update and emits the bean at once.
                    if (focusBean.getContents().size() == 0) {
                        return Single.just(focusBean);
                    }
                    // Keying by userId sends an author with several posts only once, and the last
                    // TUser seen for an id wins; posts by users 7, 7 and 12 yield a list of two
                    // users.
                    Map<Long, TUser> map = new HashMap<>();
                    for (DetailBean contentBean : focusBean.getContents()) {
                        TUser user = contentBean.getUser();
                        map.put(user.getUserId(), user);
                    }
                    // map(b -> focusBean) drops the proxy's result and re-emits the feed; if the
                    // update fails, the whole Single fails and no feed is delivered.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(map.values()))
                            .map(b -> focusBean);
                });
    }

    /**
     * 首页动态
     * @param userId 用户ID
     */
    public static Single<HomeBean> home(long userId){
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_HOME)
                .params(params)
                .build(HomeBean.class);
    }

    /**
     * 点赞列表
     * @param contentId 动态ID
     * @param lastId 分页上一页最后一条数据的主键id
     * @param pageSize 每页数据条数
     */
    public static Single<LikeListBean> likeList(long contentId, Long lastId, int pageSize){
        JSONObject jsonObject = new JSONObject();
        try {
            // contentId is always sent, while lastId is added only when non-null, so a null leaves
            // the key out rather than sending null.
            jsonObject.put("contentId", contentId);
            if (lastId != null) {
                jsonObject.put("lastId", lastId);
            }
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_LIKE_LIST)
                .jsonParams(jsonObject.toString())
                .build(LikeListBean.class);
    }

    /**
     * 点赞数量
     * @param userId 用户ID
     */
    public static Single<LikedNumBean> likedNum(long userId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_LIKED_NUM)
                .jsonParams(jsonObject.toString())
                .build(LikedNumBean.class);
    }
}
