package com.evdarex.datacenter.repository;
import android.util.Log;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.HeartbeatEvent;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.StickersBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardOthersBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.OwnedBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.NewVisitorsBean;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.notify.MoLiaoMQTTCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTLevelChangedNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.proxy.MoLiaoStickerProxy;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoNewVisitorsBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserHomeMedalBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserMedalWallBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserVideoInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoVisitorListBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Medal, intimacy, visitor, video and gift helpers that turn server beans into repository beans,
 * mostly as steps inside RxJava chains.
 */
public class MoLiaoRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG;

    /**
     * An empty guard page returns an empty list at once, with no level-config, user-info or
     * api-config lookups.
     */
    private SingleSource loadSelfGuardList(int page, int size, GuardOthersBean output) throws Exception {
        if (output.getUsers().isEmpty()) {
            MoLiaoGuardListBean result = new MoLiaoGuardListBean();
            result.setItems(Collections.emptyList());
            return Single.just(result);
        }
        List<Long> userIds = new ArrayList<>(output.getUsers().size());
        for (GuardOthersBean.UserBean user : output.getUsers()) {
            userIds.add(Long.valueOf(user.getUserId()));
        }
        // zip emits only after all three sources succeed, so a failure in any one fails the whole
        // page; the mapping then runs on the main thread.
        return Single
                .zip(
                        getIntimacyLevelConfigPreferLocal(),
                        UserRepository.getInstance().getUserInfosPreferLocal(userIds),
                        CommonRepository.getInstance().getApiConfigPreferLocal(),
                        (levelConfig, userInfos, apiConfig) -> combineSelfGuardSources(levelConfig, userInfos, apiConfig)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .map(values -> toSelfGuardList(output, page, size, values));
    }

    private static MoLiaoNewVisitorsBean toNewVisitorsBean(List users) throws Exception {
        MoLiaoNewVisitorsBean result = new MoLiaoNewVisitorsBean();
        result.setUsers(users);
        return result;
    }

    private static SingleSource loadNewVisitorUsers(NewVisitorsBean bean) throws Exception {
        if (bean.getUsers().isEmpty()) {
            MoLiaoNewVisitorsBean result = new MoLiaoNewVisitorsBean();
            result.setUsers(Collections.emptyList());
            return Single.just(result);
        }
        // at most the first three visitors are resolved
        List uids = bean.getUsers().size() > 3 ? bean.getUsers().subList(0, 3) : bean.getUsers();
        // Only the first three ids are looked up; with three or fewer, every id is used.
        return UserRepository.getInstance()
                .getUserInfosPreferLocal(uids)
                .map(users -> toNewVisitorsBean(users));
    }

    /**
     * Stores the sticker data in the proxy and passes the same instance on, so this can sit inside
     * a map step.
     */
    private static StickersBean cacheStickerSets(StickersBean data) throws Exception {
        MoLiaoStickerProxy.getInstance()
                .setData(data);
        return data;
    }

    /**
     * Higher sort comes first, e.g. sorts 2, 7, 5 order as 7, 5, 2.
     */
    private static int compareMedalSortDesc(com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean o1,
            com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean o2) {
        return o2.getSort() - o1.getSort();
    }

    /**
     * values[0] must be the medal config and values[1] the owned medals.
     */
    private static MoLiaoUserHomeMedalBean toUserHomeMedal(Object[] values) throws Exception {
        int medalCount = 0;
        com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean) values[0];
        OwnedBean owned = (OwnedBean) values[1];
        List<MoLiaoUserHomeMedalBean.MedalBean> medals;
        // With no owned medals, count stays 0 and every listed medal is marked not gotten.
        if (owned.getMedals().isEmpty()) {
            // use default medals if no owned medal exists
            List<com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean> defaultMedals = new ArrayList<>();
            for (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean medal : config.getMedals()) {
                if (medal.isDefault()) {
                    defaultMedals.add(medal);
                }
            }
            Collections.sort(defaultMedals, (o1, o2) -> compareMedalSortDesc(o1, o2));
            medals = new ArrayList<>(defaultMedals.size());
            for (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean defaultMedal : defaultMedals) {
                MoLiaoUserHomeMedalBean.MedalBean medal = new MoLiaoUserHomeMedalBean.MedalBean();
                medal.setMedal(defaultMedal);
                medal.setGotten(false);
                medals.add(medal);
            }
        } else {
            medals = new ArrayList<>(owned.getMedals().size());
            // Owned ids keep their server order; an id missing from the config is dropped and not
            // counted, so count can be smaller than the owned list.
            for (Long id : owned.getMedals()) {
                com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean medalBean = config.getMedalById(id);
                if (medalBean != null) {
                    medalCount++;
                    MoLiaoUserHomeMedalBean.MedalBean medal = new MoLiaoUserHomeMedalBean.MedalBean();
                    medal.setMedal(medalBean);
                    medal.setGotten(true);
                    medals.add(medal);
                }
            }
        }
        MoLiaoUserHomeMedalBean bean = new MoLiaoUserHomeMedalBean();
        bean.setCount(medalCount);
        bean.setMedals(medals);
        return bean;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list.
     */
    private static TUserIntimacyInfo firstIntimacyInfo(List infos) throws Exception {
        return (TUserIntimacyInfo) infos.get(0);
    }

    /**
     * values must hold, in order, the pair's intimacy info, the call-intimacy bean and the level
     * config.
     */
    private static MoLiaoIntimacyDetailBean toIntimacyDetail(Object[] values) throws Exception {
        TUserIntimacyInfo intimacyInfo = (TUserIntimacyInfo) values[0];
        com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean callIntimacy = (com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean) values[1];
        com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean levelConfig = (com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean) values[2];
        double intimacy = intimacyInfo.getIntimacy();
        MoLiaoIntimacyDetailBean bean = new MoLiaoIntimacyDetailBean();
        bean.setIntimacy(intimacy);
        bean.setLevel(levelConfig.getLevelByIntimacy(intimacy));
        com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean.LevelBean nextLevel = levelConfig.getNextLevelByIntimacy(intimacy);
        bean.setNextLevel(nextLevel);
        // At the top level there is no next level and lack stays unset. Otherwise, e.g. intimacy
        // 120 with the next level at 200 gives lack 80.
        if (nextLevel != null) {
            bean.setLack(nextLevel.getIntimacy() - intimacy);
        }
        bean.setCallThreshold(callIntimacy.getIntimacy());
        bean.setLevels(levelConfig.getLevels());
        return bean;
    }

    /**
     * Gotten medals always come before ones not gotten; within each group higher sort comes first.
     * E.g. gotten sorts 3 and 9 and ungotten sort 7 order as 9, 3, 7.
     */
    private static int compareMedalWallItems(MoLiaoUserMedalWallBean.MedalBean o1,
            MoLiaoUserMedalWallBean.MedalBean o2) {
        if (o1.isGotten() == o2.isGotten()) {
            return o2.getMedal().getSort() - o1.getMedal().getSort();
        }
        return o1.isGotten() ? -1 : 1;
    }

    /**
     * values must hold, in order, the medal config, the owned medals and the user whose wall is
     * shown.
     */
    private static MoLiaoUserMedalWallBean toUserMedalWall(Object[] values) throws Exception {
        com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean) values[0];
        OwnedBean owned = (OwnedBean) values[1];
        TUser user = (TUser) values[2];
        List<MoLiaoUserMedalWallBean.MedalBean> allMedals = new ArrayList<>();
        int totalNum = 0;
        int gottenNum = 0;
        for (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean medal : config.getMedals()) {
            // skip medals restricted to the other gender
            if (medal.getGender() == 1 && user.getGender() != 1 || medal.getGender() == 0 && user.getGender() != 0) {
                continue;
            }
            totalNum++;
            MoLiaoUserMedalWallBean.MedalBean medalBean = new MoLiaoUserMedalWallBean.MedalBean();
            medalBean.setMedal(medal);
            if (owned.getMedals().contains(medal.getId())) {
                gottenNum++;
                medalBean.setGotten(true);
            } else {
                medalBean.setGotten(false);
            }
            allMedals.add(medalBean);
        }
        Collections.sort(allMedals, (o1, o2) -> compareMedalWallItems(o1, o2));
        MoLiaoUserMedalWallBean result = new MoLiaoUserMedalWallBean();
        result.setTotalNum(totalNum);
        result.setGottenNum(gottenNum);
        result.setMedals(allMedals);
        return result;
    }

    /**
     * The result has one item per entry of userIds, in that order. An id with no matching server
     * entry still gets an item, without a video.
     */
    private static MoLiaoUserVideoInfoBean toUserVideoInfo(List userIds,
            com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean bean) throws Exception {
        Map<Long, com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean.UserBean> beanMap = new HashMap<>(bean.getUsers().size());
        for (com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean.UserBean user : bean.getUsers()) {
            // If the server repeats a user id, the later entry wins.
            beanMap.put(user.getUserId(), user);
        }
        List<MoLiaoUserVideoInfoBean.ItemBean> items = new ArrayList<>(userIds.size());
        for (Long userId : (List<Long>) userIds) {
            MoLiaoUserVideoInfoBean.ItemBean item = new MoLiaoUserVideoInfoBean.ItemBean();
            item.setUid(userId);
            com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean.UserBean user = beanMap.get(userId);
            if (user != null) {
                MoLiaoUserVideoInfoBean.ItemBean.VideoBean video = new MoLiaoUserVideoInfoBean.ItemBean.VideoBean();
                video.setUrl(user.getUrl());
                video.setDuration(user.getDuration());
                item.setVideo(video);
            }
            items.add(item);
        }
        MoLiaoUserVideoInfoBean result = new MoLiaoUserVideoInfoBean();
        result.setItems(items);
        return result;
    }

    /**
     * extendInfos must line up by index with bean.getUsers() and be at least as long. An entry may
     * be null, since it comes from the nullable lookup.
     */
    private static MoLiaoVisitorListBean toVisitorList(com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.ListBean bean,
            List extendInfos) throws Exception {
        List<MoLiaoVisitorListBean.ItemBean> items = new ArrayList<>(bean.getUsers().length);
        int length = bean.getUsers().length;
        for (int i = 0; i < length; i++) {
            com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.ListBean.UserBean user = bean.getUsers()[i];
            MoLiaoVisitorListBean.ItemBean item = new MoLiaoVisitorListBean.ItemBean();
            item.setUser(user.getUser());
            item.setExtendInfo((TUserExtendInfo) extendInfos.get(i));
            item.setLastVisitTime(user.getLastVisitTime());
            item.setVisitCount(user.getVisitCount());
            items.add(item);
        }
        MoLiaoVisitorListBean result = new MoLiaoVisitorListBean();
        result.setItems(items);
        return result;
    }

    private static SingleSource loadVisitorExtendInfos(com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.ListBean bean)
            throws Exception {
        // No users means an empty list and no extend-info lookup.
        if (bean.getUsers().length == 0) {
            MoLiaoVisitorListBean result = new MoLiaoVisitorListBean();
            result.setItems(Collections.emptyList());
            return Single.just(result);
        }
        List<Long> userIds = new ArrayList<>();
        for (com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.ListBean.UserBean user : bean.getUsers()) {
            userIds.add(Long.valueOf(user.getUser().getUserId()));
        }
        return UserRepository.getInstance()
                .getUserExtendInfosNullablePreferLocal(userIds)
                .map(extendInfos -> toVisitorList(bean, extendInfos));
    }

    private static SingleSource loadWorldUsers(com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.UsersBean bean)
            throws Exception {
        // No users means an empty list and no user-info lookup.
        if (bean.getUsers().isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        return UserRepository
                .getInstance()
                .getUserInfosPreferLocal(bean.getUsers());
    }

    /**
     * The notify is built and handled only when the self user is in local storage; otherwise
     * nothing is sent, but result is still returned.
     */
    private GiftBagBean notifyGiftBagSent(GiftBagBean result, int amount,
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift, long srcGiftId,
            TUser receiver) throws Exception {
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            RoomSendGiftNotify notify = new RoomSendGiftNotify();
            notify.setType(4000);
            notify.setTime(CommonRepository.getInstance().getServerTime());
            RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
            data.setSender(selfUserInfo);
            GiftBaseInfo giftInfo = new GiftBaseInfo();
            // Gift id and price come from the server result, not from the gift passed in; amount
            // is the caller's count.
            giftInfo.setId(result.getGift().getId());
            data.setGift(giftInfo);
            data.setAmount(amount);
            data.setReceiver(receiver);
            data.setPrice(result.getGift().getPrice());
            data.setLottery(result.getLottery());
            // The source gift id is attached only for gift type 2.
            if (gift.getType() == 2) {
                GiftBaseInfo srcGiftInfo = new GiftBaseInfo();
                srcGiftInfo.setId(srcGiftId);
                data.setSrcGift(srcGiftInfo);
            }
            notify.setData(data);
            handleSendGiftNotify(notify, false);
        }
        return result;
    }

    private SingleSource loadGiftBagReceiver(long receiverId, int amount,
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift, long srcGiftId,
            GiftBagBean result) throws Exception {
        // The receiver lookup switches to the main thread before the notify is built and handled.
        return UserRepository.getInstance().getUserInfoPreferLocal(receiverId).observeOn(AndroidSchedulers.mainThread())
                .map(receiver -> notifyGiftBagSent(result, amount, gift, srcGiftId, receiver));
    }

    /**
     * Same rules as notifyGiftBagSent, but amount, receiver and source gift id come from params.
     */
    private GiftShopBean notifyGiftShopSent(GiftShopBean result, GiftParams params,
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift, TUser receiver)
            throws Exception {
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            RoomSendGiftNotify notify = new RoomSendGiftNotify();
            notify.setType(4000);
            notify.setTime(CommonRepository.getInstance().getServerTime());
            RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
            data.setSender(selfUserInfo);
            GiftBaseInfo giftInfo = new GiftBaseInfo();
            giftInfo.setId(result.getGift().getId());
            data.setGift(giftInfo);
            data.setAmount(params.getNum());
            data.setReceiver(receiver);
            data.setPrice(result.getGift().getPrice());
            data.setLottery(result.getLottery());
            if (gift.getType() == 2) {
                GiftBaseInfo srcGiftInfo = new GiftBaseInfo();
                srcGiftInfo.setId(params.getGiftId());
                data.setSrcGift(srcGiftInfo);
            }
            notify.setData(data);
            handleSendGiftNotify(notify, false);
        }
        return result;
    }

    private SingleSource loadGiftShopReceiver(GiftParams params,
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift,
            GiftShopBean result) throws Exception {
        // Switches to the main thread before the notify is built and handled.
        return UserRepository.getInstance().getUserInfoPreferLocal(params.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .map(receiver -> notifyGiftShopSent(result, params, gift, receiver));
    }

    private void postLevelChanged(MoLiaoMQTTLevelChangedNotify notify) throws Exception {
        getEventBus().k(notify);
    }

    private static void logLevelUpdateError(Throwable e) throws Exception {
        Log.e(TAG, "update self userInfo exception", e);
    }

    private void postCharmLevelChanged(MoLiaoMQTTCharmLevelChangedNotify notify) throws Exception {
        getEventBus().k(notify);
    }

    private static void logCharmLevelUpdateError(Throwable e) throws Exception {
        Log.e(TAG, "update self userInfo exception", e);
    }

    /**
     * Never returns normally. The global failure event for code -102 is raised first, then an
     * ApiException with the same code fails the chain. The handled flag is ignored.
     */
    private static HeartbeatBean failHeartbeat(Boolean handled) throws Exception {
        HttpConverter.handleGlobalFailedEvent(-102, null);
        throw new ApiException(-102, HttpResponseBaseBean.getCodeMessage(-102));
    }

    /**
     * Posts the event with the caller's time and passes the bean through unchanged.
     */
    private HeartbeatBean postHeartbeatEvent(long time, HeartbeatBean bean) throws Exception {
        getEventBus().k(new HeartbeatEvent(time));
        return bean;
    }

    /**
     * users must include both members of each ranked pair; a missing user leaves user1 or user2
     * null instead of failing.
     */
    private static MoLiaoIntimacyRankListBean toIntimacyRankList(com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean bean,
            List users) throws Exception {
        Map<Long, TUser> userMap = new HashMap<>(users.size());
        for (TUser user : (List<TUser>) users) {
            userMap.put(user.getUserId(), user);
        }
        List<MoLiaoIntimacyRankListBean.ItemBean> items = new ArrayList<>(bean.getUsers().size());
        int size = bean.getUsers().size();
        int i = 0;
        while (i < size) {
            com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean.UserBean rankUser = (com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean.UserBean) bean.getUsers()
                    .get(i);
            MoLiaoIntimacyRankListBean.ItemBean item = new MoLiaoIntimacyRankListBean.ItemBean();
            // i is incremented before setRank, so ranks start at 1 and follow the server list
            // order.
            i++;
            item.setRank(i);
            item.setUser1(userMap.get(rankUser.getUserId1()));
            item.setUser2(userMap.get(rankUser.getUserId2()));
            item.setIntimacy(rankUser.getIntimacy());
            items.add(item);
        }
        MoLiaoIntimacyRankListBean result = new MoLiaoIntimacyRankListBean();
        result.setItems(items);
        return result;
    }
}
