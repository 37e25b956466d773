/*
 * Wraps the friend endpoints: deleting a friend, listing friends, pending applications and the
 * blacklist, checking blacklist membership and friendship, editing the blacklist, and sending or
 * answering an application. Each method that takes arguments puts them into a new HashMap for a
 * new HttpBuilder. The three list queries take no arguments and skip the params step. Write
 * actions return Single<Optional> through buildOptional, and reads return typed beans.
 */
package com.evdarex.datacenter.http.modules.base.user.friend;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.DeleteFriendBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.FriendAppliesBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.FriendBlacklistsBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.FriendsBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.InFriendBlacklists;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.IsFriendsBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.OperateFriendBlacklistBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.ProcessFriendApplyBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.SendFriendApplyBean;

import app.media.result.Optional;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public final class Api {
    private static final String PATH_DELETE_FRIEND = "/api/user/relation/deleteFriend";
    private static final String PATH_FRIENDS = "/api/user/relation/friends";
    private static final String PATH_FRIEND_APPLIES = "/api/user/relation/friendApplies";
    private static final String PATH_FRIEND_BLACKLISTS = "/api/user/relation/friendBlacklists";
    private static final String PATH_IN_FRIEND_BLACKLISTS = "/api/user/relation/inFriendBlacklists";
    private static final String PATH_IS_FRIENDS = "/api/user/relation/isFriends";
    private static final String PATH_OPERATE_FRIEND_BLACKLIST = "/api/user/relation/operateFriendBlacklist";
    private static final String PATH_PROCESS_FRIEND_APPLY = "/api/user/relation/processFriendApply";
    private static final String PATH_SEND_FRIEND_APPLY = "/api/user/relation/sendFriendApply";

    /**
     * 删除好友
     */
    public static Single<Optional> deleteFriend(Long userId) {
        // userId is a boxed Long, so a null is sent as a null map value and not checked here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE_FRIEND)
                .params(params)
                .buildOptional(DeleteFriendBean.class);
    }

    /**
     * 查询好友申请列表
     */
    public static Single<FriendAppliesBean> friendApplies() {
        // No params call is made, so the request carries only the path. friendBlacklists and
        // friends work the same way.
        return HttpBuilder.newInstance()
                .url(PATH_FRIEND_APPLIES)
                .build(FriendAppliesBean.class);
    }

    /**
     * 好友黑名单列表
     */
    public static Single<FriendBlacklistsBean> friendBlacklists() {
        return HttpBuilder.newInstance()
                .url(PATH_FRIEND_BLACKLISTS)
                .build(FriendBlacklistsBean.class);
    }

    /**
     * 好友列表
     */
    public static Single<FriendsBean> friends() {
        return HttpBuilder.newInstance()
                .url(PATH_FRIENDS)
                .build(FriendsBean.class);
    }

    /**
     * 查询是否是好友黑名单成员
     */
    public static Single<InFriendBlacklists> inFriendBlacklists(Long userId) {
        // Checks one user at a time, while isFriends takes a list.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_IN_FRIEND_BLACKLISTS)
                .params(params)
                .build(InFriendBlacklists.class);
    }

    /**
     * 是否是好友判断
     */
    public static Single<IsFriendsBean> isFriends(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        // The list is put in unchanged, as in the follow module's isFocus.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_IS_FRIENDS)
                .params(params)
                .build(IsFriendsBean.class);
    }

    /**
     * 添加或取消好友黑名单
     */
    public static Single<Optional> operateFriendBlacklist(Long userId, Integer type) {
        HashMap<String, Object> params = new HashMap<>();
        // The type value chooses whether to add to or remove from the blacklist, and is sent even
        // when null.
        params.put("userId", userId);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_OPERATE_FRIEND_BLACKLIST)
                .params(params)
                .buildOptional(OperateFriendBlacklistBean.class);
    }


    /**
     * 处理好友申请
     */
    public static Single<Optional> processFriendApply(Long userId, Integer type) {
        HashMap<String, Object> params = new HashMap<>();
        // Same map shape as operateFriendBlacklist, userId plus type. Only the path and bean class
        // differ, so mixing up the two methods would still send a well-formed request.
        params.put("userId", userId);
        // The type decides how the application is handled. Its allowed values are not defined in
        // this class.
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_PROCESS_FRIEND_APPLY)
                .params(params)
                .buildOptional(ProcessFriendApplyBean.class);
    }

    /**
     * 发送好友申请
     */
    public static Single<Optional> sendFriendApply(Long userId, String applyMsg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // The apply message is optional and left out when null or empty, so an empty string and
        // null give the same request.
        if (!TextUtils.isEmpty(applyMsg))
            params.put("applyMsg", applyMsg);
        return HttpBuilder.newInstance()
                .url(PATH_SEND_FRIEND_APPLY)
                .params(params)
                .buildOptional(SendFriendApplyBean.class);
    }
}
