/*
 * Sends group chat requests for creating, dismissing, editing, leaving and looking up groups, and
 * several of these calls also write what the server returns into the local group store reached
 * through GroupInfoProxy. Each method fills a parameter map and sends it on a fixed path through a
 * fresh HttpBuilder. create, detail, infos, infoByImId and modify chain a flatMap after a
 * successful response, where onErrorReturn turns a failed local write into true so the caller
 * still gets the server result. A failed request skips the local step, since flatMap runs only on
 * success, and dismiss, exit, groups and simpleInfos only send the request.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo;

import android.text.TextUtils;

import app.media.result.Optional;

import app.util2.CommonUtils;

import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DismissBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.GroupsBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfoByImIdBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ModifyBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.proxy.GroupInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 群
 */
public final class Api {
    private static final String PATH_CREATE = "/api/chat/group/create";
    private static final String PATH_DISMISS = "/api/chat/group/dismiss";
    private static final String PATH_MODIFY = "/api/chat/group/modify";
    private static final String PATH_GROUPS = "/api/chat/group/groups";
    private static final String PATH_DETAIL = "/api/chat/group/detail";
    private static final String PATH_EXIT = "/api/chat/group/exit";
    private static final String PATH_INFOS = "/api/chat/group/infos";
    private static final String PATH_SIMPLE_INFOS = "/api/chat/group/simple_infos";
    private static final String PATH_INFO_BY_IM_ID = "/api/chat/group/infoByImId";

    /**
     * 建群
     */
    public static Single<CreateBean> create(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        // The created group is converted to a TIMGroup and written to the local store before the
        // Single emits; the emitted value is always the server's bean, whatever the write
        // returned.
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class)
                .flatMap(bean -> GroupInfoProxy.getInstance()
                        .addOrUpdateList(Collections.singletonList(bean.toTIMGroup()))
                        .onErrorReturn(t -> true)
                        .map(t -> bean));
    }

    /**
     * 解散群
     */
    public static Single<Optional> dismiss(long groupId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_DISMISS)
                .params(params)
                .buildOptional(DismissBean.class);
    }

    /**
     * 群资料配置
     */
    public static Single<Optional> modify(long groupId,
                                          String groupName,
                                          String groupPic,
                                          String groupNotice,
                                          Boolean quietAll,
                                          Boolean privilegeOpen,
                                          Boolean privateMode,
                                          String desc) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        // Text fields are sent only when non-empty, so passing null or "" leaves that field out of
        // the request; an empty name, picture or notice can never be sent.
        if (!TextUtils.isEmpty(groupName)) {
            params.put("groupName", groupName);
        }
        if (!TextUtils.isEmpty(groupPic)) {
            params.put("groupPic", groupPic);
        }
        if (!TextUtils.isEmpty(groupNotice)) {
            params.put("groupNotice", groupNotice);
        }
        // The three flags are boxed Booleans so that null leaves them out; false is still sent.
        if (quietAll != null) {
            params.put("quietAll", quietAll);
        }
        if (privilegeOpen != null) {
            params.put("privilegeOpen", privilegeOpen);
        }
        if (privateMode != null) {
            params.put("privateMode", privateMode);
        }
        // Unlike the other text fields, desc is checked only for null, so an empty string is sent.
        if (desc != null) {
            params.put("desc", desc);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY)
                .params(params)
                .buildOptional(ModifyBean.class)
                .flatMap(result -> {
                    // Only the name and picture are copied into the local group below, so when
                    // neither was given the server result is returned without touching the store.
                    // For example, modify(5, null, "", "notice", true, null, null, null) sends
                    // groupId, groupNotice and quietAll, then returns here.
                    if (TextUtils.isEmpty(groupName) && TextUtils.isEmpty(groupPic)) {
                        return Single.just(result);
                    }
                    //到这里，说明群名或群头像有变化，则更新本地数据库
                    //获取群信息
                    return GroupInfoProxy.getInstance()
                            .getByGroupId(groupId)
                            .onErrorReturn(t -> Optional.empty())
                            .flatMap(groupResult -> {
                                // A failed lookup was already mapped to an empty Optional, so both
                                // a read error and a group missing from the store end here with
                                // the server result and nothing is written.
                                if (!groupResult.isPresent()) {
                                    //没有群信息
                                    return Single.just(result);
                                }
                                // Optional is raw, so the stored value is cast to TIMGroup; only
                                // the non-empty name and picture are applied, matching what was
                                // sent, and the edited group is written back.
                                TIMGroup group = (TIMGroup) groupResult.get();
                                if (!TextUtils.isEmpty(groupName)) {
                                    //更新群名
                                    group.setGroupName(groupName);
                                }
                                if (!TextUtils.isEmpty(groupPic)) {
                                    //更新群头像
                                    group.setGroupAvatar(groupPic);
                                }
                                //更新群信息
                                return GroupInfoProxy.getInstance()
                                        .addOrUpdateList(Collections.singletonList(group))
                                        .onErrorReturn(t -> true)
                                        .map(t -> result);
                            });
                });
    }

    /**
     * 我加入的群列表
     */
    public static Single<GroupsBean> groups() {
        // Takes no parameters; the list is returned as parsed, with no local store write, unlike
        // detail.
        return HttpBuilder.newInstance()
                .url(PATH_GROUPS)
                .build(GroupsBean.class);
    }

    /**
     * 群详情
     */
    public static Single<DetailBean> detail(long groupId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        // Follows the same pattern as create: the detail is converted to a TIMGroup and added or
        // updated locally before the bean is emitted, with write errors ignored.
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class)
                .flatMap(bean -> GroupInfoProxy.getInstance()
                        .addOrUpdateList(Collections.singletonList(bean.toTIMGroup()))
                        .onErrorReturn(t -> true)
                        .map(t -> bean));
    }

    /**
     * 退出群
     */
    public static Single<Optional> exit(long groupId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_EXIT)
                .params(params)
                .buildOptional(ExitBean.class);
    }

    /**
     * 群信息批量
     */
    public static Single<InfosBean> infos(List<Long> groupIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupIds", groupIds);
        return HttpBuilder.newInstance()
                .url(PATH_INFOS)
                .params(params)
                .build(InfosBean.class)
                .flatMap(bean -> {
                    // Only entries with code 0 are converted and stored; others are skipped but
                    // remain in the emitted bean. For example, codes 0, 1, 0 give two TIMGroups in
                    // one addOrUpdateList call.
                    List<TIMGroup> timGroups = new ArrayList<>();
                    for (InfosBean.GroupBean groupBean : bean.getGroups()) {
                        if (groupBean.getCode() == 0) {
                            timGroups.add(groupBean.toTIMGroup());
                        }
                    }
                    // With no entry at code 0, the store is not called at all and the bean is
                    // emitted at once.
                    if (timGroups.size() == 0) {
                        return Single.just(bean);
                    }
                    return GroupInfoProxy.getInstance()
                            .addOrUpdateList(timGroups)
                            .onErrorReturn(t -> true)
                            .map(t -> bean);
                });
    }

    /**
     * 群批量信息
     */
    public static Single<SimpleInfosBean> simpleInfos(List<Long> groupIds) {
        HashMap<String, Object> params = new HashMap<>();
        // Sends the id list the same way infos does, but parses into SimpleInfosBean and writes
        // nothing locally.
        params.put("groupIds", groupIds);
        return HttpBuilder.newInstance()
                .url(PATH_SIMPLE_INFOS)
                .params(params)
                .build(SimpleInfosBean.class);
    }

    /**
     * 群信息批量（通过群的IMID）
     */
    public static Single<InfoByImIdBean> infoByImId(List<String> imIds) {
        HashMap<String, Object> params = new HashMap<>();
        // imIds is sent as a JSON array built by CommonUtils.toJsonArray, and only when the list
        // holds at least one id; for null or empty input the request goes out with an empty map.
        if (imIds != null && imIds.size() > 0) {
            //非空时才设置
            params.put("imIds", CommonUtils.toJsonArray(imIds));
        }
        return HttpBuilder.newInstance()
                .url(PATH_INFO_BY_IM_ID)
                .params(params)
                .build(InfoByImIdBean.class)
                .flatMap(bean -> {
                    List<TIMGroup> timGroups = new ArrayList<>();
                    // Filtering and storing follow infos exactly: entries with code 0 become
                    // TIMGroups in a single write, and when there are none no write is made.
                    for (InfoByImIdBean.GroupBean groupBean : bean.getGroups()) {
                        if (groupBean.getCode() == 0) {
                            timGroups.add(groupBean.toTIMGroup());
                        }
                    }
                    if (timGroups.size() == 0) {
                        return Single.just(bean);
                    }
                    return GroupInfoProxy.getInstance()
                            .addOrUpdateList(timGroups)
                            .onErrorReturn(t -> true)
                            .map(t -> bean);
                });
    }
}
