/*
 * Loads group base info as `TIMGroup` lists for a list of ids, from the server through
 * `Api.infos`, from the local store through `GroupInfoProxy`, or local first with the gaps filled
 * from the server. Every variant returns a list aligned index by index with the requested ids. The
 * strict variants fail with `ApiException` code 1 when any group is missing, while the "Nullable"
 * variants leave null in the missing slots. The lazily built singleton registers on the proxy's
 * event bus once and reposts each `GroupInfoChangedEvent` onto the bus from its inherited
 * `getEventBus()`.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.event.GroupInfoChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.Api;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean;
import com.evdarex.datacenter.proxy.GroupInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public final class GroupInfoRepository extends BaseRepository {

    /**
     * Declared volatile so that a thread passing the unlocked check in `getInstance` sees a fully
     * constructed instance, which is needed for double-checked locking to work.
     */
    private static volatile GroupInfoRepository sInstance = null;

    private GroupInfoRepository() {
        // Runs only inside `getInstance`'s lock, so the repository is registered once. Without
        // this call, `onGroupInfoChanged` would never receive proxy events.
        GroupInfoProxy.getInstance().getEventBus().register(this);
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two racing
     * threads from both constructing it and registering twice.
     */
    public static GroupInfoRepository getInstance() {
        if (sInstance == null) {
            synchronized (GroupInfoRepository.class) {
                if (sInstance == null) {
                    sInstance = new GroupInfoRepository();
                }
            }
        }
        return sInstance;
    }

    public Single<DetailBean> getGroupDetailByGroupId(long groupId) {
        // Returns the raw server detail unchanged; `IMRepository.getGroupDetail` builds its richer
        // bean on top of it.
        return Api.detail(groupId);
    }

    public Single<List<TIMGroup>> getGroupInfosFromServer(List<Long> groupIds) {
        // Server groups are indexed by id, and only entries with code 0 are kept, so the response
        // order does not matter and a duplicated id in the response keeps its last entry.
        return Api.infos(groupIds)
                .map(bean -> {
                    Map<Long, TIMGroup> map = new HashMap<>();
                    for (InfosBean.GroupBean groupBean : bean.getGroups()) {
                        if (groupBean.getCode() == 0) {
                            //有基本信息
                            TIMGroup group = groupBean.toTIMGroup();
                            map.put(group.getGroupId(), group);
                        }
                    }

                    //检查数量是否有误
                    if (map.size() != groupIds.size()) {
                        // For ids [5, 7, 9], if the server returns code 0 only for 5 and 9, the
                        // map holds 2 entries against 3 requested and the Single fails with code
                        // 1. Duplicate requested ids such as [5, 5] also fail, because the map can
                        // hold only one entry for them.
                        throw new ApiException(1,
                                Utils.getApp().getString(R.string.datacenter_get_group_base_info_failed));
                    }

                    //根据顺序返回列表
                    List<TIMGroup> groups = new ArrayList<>(groupIds.size());
                    // Rebuilds the result in request order, so callers can match results to ids by
                    // position.
                    for (Long groupId : groupIds) {
                        groups.add(map.get(groupId));
                    }
                    return groups;
                });
    }

    public Single<List<TIMGroup>> getGroupInfosFromLocal(List<Long> groupIds) {
        return GroupInfoProxy.getInstance()
                .getByGroupIds(groupIds)
                .map(groups -> {
                    // A null slot marks an id the local store could not supply, and any single one
                    // fails the whole Single with code 1.
                    if (groups.contains(null)) {
                        throw new ApiException(1,
                                Utils.getApp().getString(R.string.datacenter_get_group_base_info_failed));
                    }
                    return groups;
                });
    }

    public Single<List<TIMGroup>> getGroupInfosPreferLocal(List<Long> groupIds) {
        return GroupInfoProxy.getInstance()
                .getByGroupIds(groupIds)
                .flatMap(groups -> {
                    //本地没有数据，直接从网络获取
                    if (groups.size() == 0) {
                        // An empty local list counts as nothing cached, so every id goes to the
                        // strict server fetch.
                        return getGroupInfosFromServer(groupIds);
                    }
                    //本地有数据，检查本地数据是否有空缺
                    List<Long> remotes = new ArrayList<>();
                    // `remoteIndexes.get(j)` records where `remotes.get(j)` belongs in `groups`.
                    // For ids [5, 7, 9] with local [A, null, C], `remotes` becomes [7] and
                    // `remoteIndexes` becomes [1].
                    List<Integer> remoteIndexes = new ArrayList<>();
                    int count = groupIds.size();
                    // Indexing `groups` by each id's position assumes a non-empty local list has
                    // one entry per requested id.
                    for (int i = 0;i < count;i++) {
                        if (groups.get(i) == null) {
                            remotes.add(groupIds.get(i));
                            remoteIndexes.add(i);
                        }
                    }
                    //数据完整
                    if (remotes.size() == 0) {
                        // With no gaps, no network request is made.
                        return Single.just(groups);
                    }
                    //数据不完整，从网络获取缺少的数据，然后补充到本地数据
                    return getGroupInfosFromServer(remotes)
                            .map(remoteGroups -> {
                                // Server results come back in `remotes` order, so position j maps
                                // to `remoteIndexes.get(j)`. Continuing the example, the server's
                                // [B] is written into index 1, giving [A, B, C]; the list from the
                                // proxy is changed in place and returned.
                                int remoteCount = remoteGroups.size();
                                for (int j = 0;j < remoteCount;j++) {
                                    TIMGroup remoteGroup = remoteGroups.get(j);
                                    if (remoteGroup != null) {
                                        groups.set(remoteIndexes.get(j), remoteGroup);
                                    }
                                }
                                return groups;
                            });
                });
    }

    /**
     * Works like `getGroupInfosFromServer` but without the count check. A group that is absent or
     * has a non-zero code becomes null at its position, and the list still has one entry per
     * requested id.
     */
    public Single<List<TIMGroup>> getGroupInfosNullableFromServer(List<Long> groupIds) {
        return Api.infos(groupIds)
                .map(bean -> {
                    Map<Long, TIMGroup> map = new HashMap<>();
                    for (InfosBean.GroupBean groupBean : bean.getGroups()) {
                        if (groupBean.getCode() == 0) {
                            //有基本信息
                            TIMGroup group = groupBean.toTIMGroup();
                            map.put(group.getGroupId(), group);
                        }
                    }

                    //根据顺序返回列表
                    List<TIMGroup> groups = new ArrayList<>(groupIds.size());
                    for (Long groupId : groupIds) {
                        groups.add(map.get(groupId));
                    }
                    return groups;
                });
    }

    public Single<List<TIMGroup>> getGroupInfosNullableFromLocal(List<Long> groupIds) {
        // Passes the local result through with no check, so any null slots reach the caller.
        return GroupInfoProxy.getInstance().getByGroupIds(groupIds);
    }

    public Single<List<TIMGroup>> getGroupInfosNullablePreferLocal(List<Long> groupIds) {
        return GroupInfoProxy.getInstance()
                .getByGroupIds(groupIds)
                .flatMap(groups -> {
                    //本地没有数据，直接从网络获取
                    if (groups.size() == 0) {
                        // Uses the same merge as `getGroupInfosPreferLocal` but with the nullable
                        // fetch, so a group missing both locally and on the server stays null
                        // instead of failing the call.
                        return getGroupInfosNullableFromServer(groupIds);
                    }
                    //本地有数据，检查本地数据是否有空缺
                    List<Long> remotes = new ArrayList<>();
                    List<Integer> remoteIndexes = new ArrayList<>();
                    int count = groupIds.size();
                    for (int i = 0;i < count;i++) {
                        if (groups.get(i) == null) {
                            remotes.add(groupIds.get(i));
                            remoteIndexes.add(i);
                        }
                    }
                    //数据完整
                    if (remotes.size() == 0) {
                        return Single.just(groups);
                    }
                    //数据不完整，从网络获取缺少的数据，然后补充到本地数据
                    return getGroupInfosNullableFromServer(remotes)
                            .map(remoteGroups -> {
                                int remoteCount = remoteGroups.size();
                                for (int j = 0;j < remoteCount;j++) {
                                    TIMGroup remoteGroup = remoteGroups.get(j);
                                    if (remoteGroup != null) {
                                        // A null server entry leaves the local null in place.
                                        groups.set(remoteIndexes.get(j), remoteGroup);
                                    }
                                }
                                return groups;
                            });
                });
    }

    /**
     * Listeners registered on this repository's bus therefore receive the group changes reported
     * through the proxy's bus.
     */
    @Subscribe
    public void onGroupInfoChanged(GroupInfoChangedEvent event) {
        getEventBus().post(event);
    }
}
