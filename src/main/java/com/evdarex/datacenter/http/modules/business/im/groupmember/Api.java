/*
 * Static calls for a chat group's membership: adding and removing members, listing members and
 * managers, reading and changing nicknames, assigning managers and handing over ownership. Each
 * call puts its arguments into a new HashMap keyed by the request field names, sends it through a
 * fresh HttpBuilder to one fixed path, and returns a Single. Write calls use buildOptional with
 * their bean class and yield Single<Optional>, while read calls use build and yield the bean type
 * itself. No state is shared between calls.
 */
package com.evdarex.datacenter.http.modules.business.im.groupmember;

import android.text.TextUtils;

import app.media.result.Optional;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.AddMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.DeleteMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.ManagersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.MembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.ModifyNicknameBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.NicknamesBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.SetManagersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.SetOwnerBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Final with only static members; each path constant below is used by exactly one method.
 */
public final class Api{
    private static final String PATH_ADD_MEMBERS = "/api/chat/group/addMembers";
    private static final String PATH_DELETE_MEMBERS = "/api/chat/group/deleteMembers";
    private static final String PATH_MANAGERS = "/api/chat/group/managers";
    private static final String PATH_MEMBERS = "/api/chat/group/members";
    private static final String PATH_MODIFY_NICKNAME = "/api/chat/group/modifyNickName";
    private static final String PATH_NICKNAMES = "/api/chat/group/nickNames";
    private static final String PATH_SET_MANAGERS = "/api/chat/group/setManagers";
    private static final String PATH_SET_OWNER = "/api/chat/group/setOwner";

    public static Single<Optional> addMembers(long groupId, List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        // The list goes into the map as is, with no copy and no check for null or empty.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_ADD_MEMBERS)
                .params(params)
                .buildOptional(AddMembersBean.class);
    }

    public static Single<Optional> deleteMembers(long groupId, List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE_MEMBERS)
                .params(params)
                .buildOptional(DeleteMembersBean.class);
    }

    public static Single<ManagersBean> managers(long groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_MANAGERS)
                .params(params)
                .build(ManagersBean.class);
    }

    public static Single<MembersBean> members(long groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_MEMBERS)
                .params(params)
                .build(MembersBean.class);
    }

    /**
     * groupId is a boxed Long here, as in nicknames and setOwner, so a null id is stored in the
     * map as a null value rather than rejected.
     */
    public static Single<Optional> modifyNickname(Long groupId, String nickName) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        // TextUtils.isEmpty is true for both null and "", so in either case the nickName key is
        // left out and only groupId is sent; a value such as "abc" adds nickName=abc.
        if(!TextUtils.isEmpty(nickName)){
            params.put("nickName", nickName);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY_NICKNAME)
                .params(params)
                .buildOptional(ModifyNicknameBean.class);
    }

    public static Single<NicknamesBean> nicknames(Long groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_NICKNAMES)
                .params(params)
                .build(NicknamesBean.class);
    }

    /**
     * type is sent unchanged next to the group and user ids; this method does not check its value.
     */
    public static Single<Optional> setManagers(long groupId, int type, List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("type", type);
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_SET_MANAGERS)
                .params(params)
                .buildOptional(SetManagersBean.class);
    }

    /**
     * Sends the group id with a single userId rather than a list, unlike the other membership
     * calls.
     */
    public static Single<Optional> setOwner(Long groupId, Long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_SET_OWNER)
                .params(params)
                .buildOptional(SetOwnerBean.class);
    }
}
