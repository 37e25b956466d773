/*
 * Provides IM group operations built from several HTTP Api modules and from other repositories:
 * member and manager changes, dismiss and exit, detail, the user's group list, the membership
 * check and modification. Most methods forward to one Api call. `getGroupDetail` zips three
 * requests, then zips config and user info, and assembles a `GroupDetailBean` from all five. The
 * manager and member lookups turn id arrays into `TUser` lists through `UserRepository`, and
 * `getSelfGroupList` and `isInGroup` both read `Api.groups()`. `modifyGroupInfo` uploads a new
 * picture before modifying. The only state is the lazily created singleton.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.Api;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NextTaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RedPacketDetailBean;
import com.evdarex.datacenter.repository.beans.GroupDetailBean;
import com.evdarex.datacenter.repository.beans.GroupInfoBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.media.result.Optional;
import app.upload.UploadFile;
import app.upload.Uploader;
import service.ServiceLocator;

public class IMRepository extends BaseRepository {

    /**
     * Declared volatile so the double-checked locking in `getInstance` publishes a fully
     * constructed instance.
     */
    private static volatile IMRepository sInstance = null;

    private IMRepository() {
    }

    public static IMRepository getInstance() {
        if (sInstance == null) {
            synchronized (IMRepository.class) {
                if (sInstance == null) {
                    sInstance = new IMRepository();
                }
            }
        }
        return sInstance;
    }

    public Single<Optional> addGroupMembers(long groupId, List<Long> userIds) {
        // Fully qualified because the imported `Api` is the group-info module, not the
        // group-member one.
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.addMembers(groupId, userIds);
    }

    public Single<Optional> deleteGroupMembers(long groupId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.deleteMembers(groupId, userIds);
    }

    public Single<Optional> dismissGroup(long groupId) {
        return Api.dismiss(groupId);
    }

    public Single<Optional> exitGroup(long groupId) {
        return Api.exit(groupId);
    }

    public Single<GroupDetailBean> getGroupDetail(long groupId) {
        // The three requests form one Single, and a failure in any of them fails it.
        // `Arrays::asList` packs the results into a list of objects, so the order of the sources
        // fixes the indexes cast below.
        return Single.zip(
                GroupInfoRepository.getInstance().getGroupDetailByGroupId(groupId),
                com.evdarex.datacenter.http.modules.business.voice.im.club.Api.redPacketDetail(groupId),
                VoiceRepository.getInstance().getClubNextTaskInfo(groupId),
                Arrays::asList
        )
                .flatMap(beans -> {
                    // The casts depend on position: 0 is the detail, 1 the red packet and 2 the
                    // next task.
                    DetailBean detailBean = (DetailBean) beans.get(0);
                    //红包信息
                    RedPacketDetailBean packetBean = (RedPacketDetailBean) beans.get(1);
                    //下一任务信息
                    NextTaskInfoBean taskBean = (NextTaskInfoBean) beans.get(2);
                    // `getMemberIds()` is dereferenced directly, so the detail must carry a
                    // non-null array, which may be empty.
                    boolean hasMemberIds = detailBean.getMemberIds().length > 0;
                    boolean hasNoticeId = detailBean.getNoticeUserId() != null;
                    //批量获取用户信息
                    List<Long> ids = new ArrayList<>();
                    //成员信息
                    if (hasMemberIds) {
                        // Ids are laid out as members first, then the notice user if present, then
                        // the owner last. For members [11, 12], notice user 20 and owner 30, `ids`
                        // is [11, 12, 20, 30].
                        for (long memberId : detailBean.getMemberIds()) {
                            ids.add(memberId);
                        }
                    }
                    //公告发布人信息
                    if (hasNoticeId) {
                        ids.add(detailBean.getNoticeUserId());
                    }
                    //群主信息
                    ids.add(detailBean.getOwnerId());
                    // Config and user info are fetched together, and their positions 0 and 1 again
                    // drive the casts.
                    return Single.zip(
                            VoiceRepository.getInstance().getConfigPreferLocal(),
                            UserRepository.getInstance().getUserInfosPreferLocal(ids),
                            Arrays::asList
                    )
                            .map(list -> {
                                ConfigBean configBean = (ConfigBean) list.get(0);
                                // The removals below assume this list lines up with `ids`, with
                                // one entry per id in the same order.
                                List<TUser> userBeans = (List<TUser>) list.get(1);
                                GroupDetailBean bean = new GroupDetailBean();
                                bean.setGroupId(detailBean.getGroupId());
                                bean.setImId(detailBean.getHxGroupId());
                                bean.setGroupName(detailBean.getGroupName());
                                bean.setGroupPic(detailBean.getGroupPic());
                                bean.setMemberNum(detailBean.getMemberNum());
                                bean.setManagerIds(detailBean.getManagerIds());
                                bean.setGroupNotice(detailBean.getGroupNotice());
                                bean.setNoticeTime(detailBean.getNoticeTime());
                                bean.setQuietAll(detailBean.getQuietAll());
                                bean.setPrivilegeOpen(detailBean.getPrivilegeOpen());
                                bean.setPrivateMode(detailBean.getPrivateMode());
                                bean.setDesc(detailBean.getDesc());
                                //群主信息【始终都有传】
                                TUser owner = userBeans.remove(userBeans.size() - 1);
                                bean.setOwner(owner);
                                //公告发布人
                                if (hasNoticeId) {
                                    // An entry is removed only when a notice id was appended;
                                    // otherwise this would take the last member.
                                    TUser tUser = userBeans.remove(userBeans.size() - 1);
                                    bean.setNoticeUser(tUser);
                                } else {
                                    bean.setNoticeUser(null);
                                }
                                //成员信息
                                if (hasMemberIds) {
                                    // What remains is exactly the member list, because the owner
                                    // and notice entries were already removed from the end.
                                    bean.setMembers(userBeans);
                                } else {
                                    bean.setMembers(new ArrayList<>());
                                }
                                //红包信息
                                GroupDetailBean.RedPacketDetailBean packet = new GroupDetailBean.RedPacketDetailBean();
                                // Gift details come from the config by the red packet's gift id.
                                // An id not found in the config ends the chain with an `Error`
                                // carrying the localized message.
                                ConfigBean.GiftBean gift = configBean.getGiftById(packetBean.getGiftId());
                                if (gift == null) {
                                    throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                }
                                packet.setGiftId(gift.getGiftId());
                                packet.setGiftName(gift.getName());
                                packet.setGiftIcon(gift.getIcon());
                                packet.setGiftEffect(gift.getEffect());
                                packet.setGiftNum(packetBean.getGiftNum());
                                packet.setNum(packetBean.getNum());
                                packet.setSendTime(packetBean.getSendTime());
                                packet.setReward(packetBean.getReward());
                                packet.setDesc(packetBean.getDesc());
                                bean.setPacket(packet);
                                //下一任务信息
                                GroupDetailBean.TaskInfoBean task = new GroupDetailBean.TaskInfoBean();
                                task.setArrangeType(taskBean.getArrangeType());
                                task.setType(taskBean.getType());
                                task.setContent(taskBean.getContent());
                                bean.setTask(task);
                                return bean;
                            });
                });
    }

    /**
     * An empty id array short-circuits to an empty list without calling `UserRepository`.
     */
    public Single<List<TUser>> getGroupManagers(long groupId) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.managers(groupId)
                .flatMap(bean -> {
                    if (bean.getUserIds().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> ids = new ArrayList<>();
                    for (long id : bean.getUserIds()) {
                        ids.add(id);
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(ids);
                });
    }

    /**
     * Follows the same path as `getGroupManagers`, but uses the members endpoint.
     */
    public Single<List<TUser>> getGroupMembers(long groupId) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId)
                .flatMap(bean -> {
                    if (bean.getUserIds().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> ids = new ArrayList<>();
                    for (long id : bean.getUserIds()) {
                        ids.add(id);
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(ids);
                });
    }

    public Single<SimpleInfosBean> getGroupSimpleInfos(List<Long> groupIds) {
        return Api.simpleInfos(groupIds);
    }

    public Single<List<GroupInfoBean>> getSelfGroupList() {
        // Own and other group ids are merged for a single info request, and `ownGroups` is kept
        // separately to set the "mine" flag later.
        return Api.groups()
                .flatMap(bean -> {
                    List<Long> ownGroups = new ArrayList<>();
                    List<Long> ids = new ArrayList<>();
                    for (long id : bean.getOwnGroups()) {
                        ownGroups.add(id);
                        ids.add(id);
                    }
                    for (long id : bean.getOtherGroups()) {
                        ids.add(id);
                    }
                    // With no groups at all, returns an empty list and skips the second request.
                    if (ids.isEmpty()) {
                        return Single.just(new ArrayList<>());
                    }
                    return Api.infos(ids)
                            .map(infos -> {
                                List<GroupInfoBean> result = new ArrayList<>();
                                for (InfosBean.GroupBean groupBean : infos.getGroups()) {
                                    // Only code 1 is treated as a failure here, so entries with
                                    // other codes are still built into results. The result follows
                                    // the server's response order, not the order of `ids`.
                                    if (1 == groupBean.getCode()) {
                                        //没有基本信息
                                        throw new ApiException(1,
                                                Utils.getApp().getString(R.string.datacenter_get_group_base_info_failed));
                                    }
                                    GroupInfoBean info = new GroupInfoBean();
                                    info.setId(groupBean.getGroupId());
                                    info.setImId(groupBean.getHxGroupId());
                                    info.setName(groupBean.getGroupName());
                                    info.setPortrait(groupBean.getGroupPic());
                                    // A group is marked as the user's own when its id came from
                                    // `getOwnGroups`.
                                    info.setMine(ownGroups.contains(info.getId()));
                                    result.add(info);
                                }
                                return result;
                            });
                });
    }

    public Single<Boolean> isInGroup(long groupId) {
        // Each call makes a fresh `Api.groups()` request, then scans both arrays and returns true
        // on the first match.
        return Api.groups()
                .map(bean -> {
                    for (long id : bean.getOwnGroups()) {
                        if (id == groupId) {
                            return true;
                        }
                    }
                    for (long id : bean.getOtherGroups()) {
                        if (id == groupId) {
                            return true;
                        }
                    }
                    return false;
                });
    }

    public Single<Optional> modifyGroupInfo(long groupId, String groupName,
                                            UploadFile groupPicFile, Boolean qiuetAll,
                                            Boolean privilegeOpen, Boolean privateMode,
                                            String desc) {
        // Without a new picture, no upload happens and the picture argument is passed as null.
        if (groupPicFile == null) {
            return Api.modify(groupId, groupName, null, null, qiuetAll, privilegeOpen, privateMode, desc);
        }
        // The upload runs first and its result becomes the picture argument. `observeOn` makes the
        // `flatMap`, and so the start of the modify request, run on the Android main thread. A
        // failed upload fails the Single and modify is never called.
        return ServiceLocator.get(Uploader.class)
                .upload(groupPicFile, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(groupPic -> Api.modify(groupId, groupName, groupPic, null, qiuetAll, privilegeOpen, privateMode, desc));
    }

    public Single<Optional> setGroupManagers(long groupId, int type, List<Long> managerIds) {
        // `type` is passed to the server unchanged.
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.setManagers(groupId, type, managerIds);
    }
}
