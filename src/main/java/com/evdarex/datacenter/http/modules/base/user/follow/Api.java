/*
 * Covers follow relations: paged lists of users someone follows and of their fans, follow or
 * unfollow, a follow summary for one user, and a batch check over many users. The two list calls
 * page by cursor, sending the id of the last record already shown instead of a page number. Each
 * method builds its own map and HttpBuilder, so calls share no state.
 */
package com.evdarex.datacenter.http.modules.base.user.follow;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FansBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusesBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;

import app.media.result.Optional;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public final class Api {

    /**
     * Note that PATH_FOCUSED points at "focuses", the list endpoint, while PATH_FOCUS is the
     * follow or unfollow action.
     */
    private static final String PATH_FANS = "/api/user/relation/fans";
    private static final String PATH_FOCUS = "/api/user/relation/focus";
    private static final String PATH_FOCUSED = "/api/user/relation/focuses";
    private static final String PATH_FOCUS_INFO = "/api/user/relation/focusInfo";
    private static final String PATH_IS_FOCUS = "/api/user/relation/isFocus";

    /**
     * 关注列表
     */
    public static Single<FocusesBean> focuses(Long userId, Long lastRecordId, Integer num) {
        HashMap<String, Object> params = new HashMap<>();
        // userId and num are boxed, and HashMap accepts null values, so a null here is put into
        // the map, not left out.
        params.put("userId", userId);
        // Leave lastRecordId null for the first page, then pass the last record id from the
        // previous response to get the next page.
        if (lastRecordId != null)
            params.put("lastRecordId", lastRecordId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_FOCUSED)
                .params(params)
                .build(FocusesBean.class);
    }

    /**
     * 粉丝列表
     */
    public static Single<FansBean> fans(Long userId, Long lastRecordId, Integer num) {
        HashMap<String, Object> params = new HashMap<>();
        // Uses the same cursor paging as focuses: lastRecordId is omitted when null, and num is
        // always sent.
        params.put("userId", userId);
        if (lastRecordId != null)
            params.put("lastRecordId", lastRecordId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_FANS)
                .params(params)
                .build(FansBean.class);
    }

    /**
     * 添加/取消关注
     *
     * @param userId 对方用户ID
     * @param type   操作类型
     */
    public static Single<Optional> focus(long userId, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // Per the Javadoc, type chooses between adding and cancelling a follow. Its values are not
        // defined in this class.
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_FOCUS)
                .params(params)
                .buildOptional(FocusBean.class);
    }

    /**
     * 获取关注信息
     */
    public static Single<FocusInfoBean> focusInfo(Long userId) {
        HashMap<String, Object> params = new HashMap<>();
        // Takes a single boxed id, unlike isFocus, which takes a list.
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_FOCUS_INFO)
                .params(params)
                .build(FocusInfoBean.class);
    }

    /**
     * 关注判断
     */
    public static Single<IsFocusBean> isFocus(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        // Checks several users in one request. The result is matched to ids by the response bean,
        // not here.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_IS_FOCUS)
                .params(params)
                .build(IsFocusBean.class);
    }
}
