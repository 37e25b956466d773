package com.evdarex.datacenter.repository;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusParamBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RandomVideoMatchUserBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.RoleBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.datacenter.manager.MoLiaoConversationManager;
import com.evdarex.datacenter.manager.task.MoLiaoHomeTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoMessageTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoTaskManager;
import com.evdarex.datacenter.proxy.MoLiaoFamilyLevelConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoIntimacyLevelConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoMedalConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoQuickWordsProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.proxy.VisitorProxy;
import com.evdarex.datacenter.repository.beans.ExchangeShopItemBean;
import com.evdarex.datacenter.repository.beans.MoLIaoFamilyIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.datacenter.repository.beans.MoLiaoExtendUserBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyApplyListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyCharmRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilySettingInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyVisitorListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyWealthRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFateUsersBean;
import com.evdarex.datacenter.repository.beans.MoLiaoGetResLikeStatusParamBean;
import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationIncomeDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationRewardListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationUserListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoQuickWordsListBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.result.Optional;
import app.util2.DayBoundary;

/**
 * Most methods call a business Api, switch to the main thread and then convert the response. Each
 * config has three forms: a FromLocal getter that may return null, a FromServer loader, and a
 * PreferLocal method that picks between them.
 */
public class MoLiaoRepository extends BaseRepository implements INotifyHandler {

    /**
     * Unlike most methods here, there is no observeOn, so the handler runs on whatever thread the
     * request emits on.
     */
    public Single<DicsBean> getDicsFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.dics()
                .map(data -> handleDicsFromServer(data));
    }

    /**
     * A non-null local copy is returned as-is and never refreshed here. Only a missing copy
     * triggers the server call. Use getDicsFromServer to force a reload. The other PreferLocal
     * methods follow the same rule.
     */
    public Single<DicsBean> getDicsPreferLocal() {
        DicsBean local = getDicsFromLocal();
        if (local == null) {
            return getDicsFromServer();
        } else {
            return Single.just(local);
        }
    }

    /**
     * The config may come from the local cache, so the shop items reflect whatever config was last
     * stored.
     */
    public Single<List<ExchangeShopItemBean>> getExchangeShopItems() {
        return getConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(config -> toExchangeShopItems(config));
    }

    public Single<MoLiaoFamilyApplyListBean> getFamilyApplyList(long familyId, Long id, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyList(familyId, id, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> toFamilyApplyList(data));
    }

    /**
     * Page and limit are passed to the converter along with the data. The wealth, intimacy, guard
     * and reward lists do the same.
     */
    public Single<MoLiaoFamilyCharmRankListBean> getFamilyCharmRankList(long familyId, int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.Api.charm(familyId, page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> toFamilyCharmRankList(page, limit, data));
    }

    public Single<MoLiaoFamilyDetailBean> getFamilyDetail(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.detail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> toFamilyDetail(data));
    }

    public Single<MoLIaoFamilyIntimacyRankListBean> getFamilyIntimacyRankList(long familyId, int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.Api.intimacy(familyId, page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> toFamilyIntimacyRankList(page, limit, data));
    }

    public LevelConfigBean getFamilyLevelConfigFromLocal() {
        return MoLiaoFamilyLevelConfigProxy.getInstance().getData();
    }

    public Single<LevelConfigBean> getFamilyLevelConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.levelConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> handleFamilyLevelConfigFromServer(data));
    }

    public Single<LevelConfigBean> getFamilyLevelConfigPreferLocal() {
        LevelConfigBean local = getFamilyLevelConfigFromLocal();
        if (local == null) {
            return getFamilyLevelConfigFromServer();
        } else {
            return Single.just(local);
        }
    }

    public Single<MoLiaoFamilyListBean> getFamilyList(int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.list(page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> toFamilyList(data));
    }

    public Single<MoLiaoFamilyMemberListBean> getFamilyMemberList(long familyId, int role, int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.memberList(familyId, role, page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> toFamilyMemberList(data));
    }

    public Single<RoleBean> getFamilySelfRole(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.role(familyId);
    }

    /**
     * These steps run in order: family detail first, then the extra setting data built from it,
     * then the conversion. An error at any step fails the result.
     */
    public Single<MoLiaoFamilySettingInfoBean> getFamilySettingInfo(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.detail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(familyInfo -> zipFamilySettingData(familyId, familyInfo))
                .flatMap(results -> toFamilySettingInfo(familyId, results));
    }

    public Single<MoLiaoFamilyVisitorListBean> getFamilyVisitorList(long familyId, int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.Api.list(familyId, page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> toFamilyVisitorList(data));
    }

    public Single<MoLiaoFamilyWealthRankListBean> getFamilyWealthRankList(long familyId, int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.Api.wealth(familyId, page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> toFamilyWealthRankList(page, limit, data));
    }

    /**
     * Fate users are loaded only when the feature is open and the last show time is not in the
     * same DayBoundary cycle as now. Otherwise an empty item list is returned with no request
     * made. This method does not update the last show time.
     */
    public Single<MoLiaoFateUsersBean> getFateUsers() {
        if (isFateOpen() && !DayBoundary.isSameCycle(UserSettingInfoProxy.getInstance().getLastShowFateTime(), System.currentTimeMillis())) {
            return SelfRepository
                    .getInstance()
                    .getSelfUserInfoPreferLocal()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(user -> loadFateUsers(user));
        }
        MoLiaoFateUsersBean bean = new MoLiaoFateUsersBean();
        bean.setItems(Collections.emptyList());
        return Single.just(bean);
    }

    /**
     * When the feature is closed, an empty list is returned and no interaction status request is
     * made.
     */
    public Single<List<String>> getFirstQuickWords(long userId, int count) {
        if (!isFirstQuickWordsOpen()) {
            return Single.just(Collections.emptyList());
        }
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.interactionStatus(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(status -> toFirstQuickWords(count, status));
    }

    public List<MoLiaoConversation> getGreetConversations() {
        return MoLiaoConversationManager.getInstance().getGreetConversations();
    }

    /**
     * The request is keyed only by the target. The guardian id is used only when picking the cost
     * out of the response.
     */
    public Single<Long> getGuardTargetCost(long targetUserId, long guardianUserId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.payout(targetUserId)
                .map(bean -> toGuardTargetCost(guardianUserId, bean));
    }

    /**
     * User info is always fetched from the server here, never from the local cache.
     */
    public Single<Long> getGuardUserCost(long userId) {
        return UserRepository
                .getInstance()
                .getUserInfoFromServer(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(user -> loadGuardUserCost(user));
    }

    public Single<MoLiaoGuardListBean> getGuardUsers(long userId, int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.guardSelf(userId, page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> toGuardUsers(page, limit, data));
    }

    public MoLiaoHomeTaskInfo getHomeTask() {
        return MoLiaoTaskManager.getInstance().getHomeTask();
    }

    public List<MoLiaoConversation> getIntimacyConversations() {
        return MoLiaoConversationManager.getInstance().getIntimacyConversations();
    }

    public com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean getIntimacyLevelConfigFromLocal() {
        return MoLiaoIntimacyLevelConfigProxy.getInstance().getData();
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean> getIntimacyLevelConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.levelConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> handleIntimacyLevelConfigFromServer(data));
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean> getIntimacyLevelConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean local = getIntimacyLevelConfigFromLocal();
        if (local == null) {
            return getIntimacyLevelConfigFromServer();
        } else {
            return Single.just(local);
        }
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.InfoBean> getInvitationCount() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.info();
    }

    public Single<MoLiaoInvitationIncomeDetailBean> getInvitationIncomeDetail(int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.incomeDetail(page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(info -> toInvitationIncomeDetail(info));
    }

    public Single<MoLiaoInvitationRewardListBean> getInvitationRewardRankList(int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.rewardRankList(page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> toInvitationRewardRankList(page, limit, list));
    }

    /**
     * The URL is built from the own invitation code, so it fails if the code cannot be obtained.
     */
    public Single<String> getInvitationShareUrl() {
        return getSelfInvitationCode()
                .observeOn(AndroidSchedulers.mainThread())
                .map(code -> toInvitationShareUrl(code));
    }

    public Single<MoLiaoInvitationUserListBean> getInvitationUserList(Long userId, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.users(userId, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(info -> toInvitationUserList(info));
    }

    public Single<Boolean> getIsOpenGreet() {
        // This unqualified Api is the imported setting Api, not one of the fully qualified
        // business Apis used elsewhere. There is no observeOn, so the mapping runs on the
        // request's thread.
        return Api.getIsOpenGreet().map(map -> toIsOpenGreet(map));
    }

    public com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean getMedalConfigFromLocal() {
        return MoLiaoMedalConfigProxy.getInstance().getData();
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean> getMedalConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.medal.Api.config()
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> handleMedalConfigFromServer(data));
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean> getMedalConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean local = getMedalConfigFromLocal();
        if (local == null) {
            return getMedalConfigFromServer();
        } else {
            return Single.just(local);
        }
    }

    public List<MoLiaoMessageTaskInfo> getMessageTasks() {
        return MoLiaoTaskManager.getInstance().getMessageTasks();
    }

    public Single<MyBean> getMyVideoInfo() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.video.Api.my();
    }

    public Single<List<MoLiaoExtendUserBean>> getNearbyUsers(Boolean condition, Integer lowerBound, Integer upperBound, String keyword,
            String subKeyword, int page, int limit, Boolean extraCondition) {
        // If the own user is not cached locally, it is treated as gender 0, so gender 1 is
        // requested. Any gender other than 0 requests gender 0.
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // request users of the opposite gender
        int targetGender = (self == null ? 0 : self.getGender()) == 0 ? 1 : 0;
        // There is no observeOn, so the conversion runs on the request's thread. The same holds
        // for the newcomer and recommend lists.
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.nearby(targetGender, condition, lowerBound, upperBound,
                keyword, subKeyword, page, limit, extraCondition)
                .flatMap(data -> toNearbyUsers(data));
    }

    public Single<List<MoLiaoExtendUserBean>> getNewComerUsers(Boolean condition, Integer lowerBound, Integer upperBound, String keyword,
            String subKeyword, int page, int limit, Boolean extraCondition) {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // request users of the opposite gender
        int targetGender = (self == null ? 0 : self.getGender()) == 0 ? 1 : 0;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.newComer(targetGender, condition, lowerBound, upperBound,
                keyword, subKeyword, page, limit, extraCondition)
                .flatMap(data -> toNewComerUsers(data));
    }

    public int getNewVisitorNum() {
        return VisitorProxy.getInstance().getNewVisitorNum();
    }

    /**
     * Custom words always come before preset ones. If there are at least count custom words, only
     * the first count are used. Otherwise every custom word is kept and up to the remaining number
     * of random presets follow. The result can be shorter than count, because presets are added
     * only when the own user is cached locally. A negative count throws, since ArrayList rejects a
     * negative initial capacity.
     */
    public Single<MoLiaoQuickWordsListBean> getQuickWords(int count) {
        if (!isQuickWordsOpen()) {
            MoLiaoQuickWordsListBean bean = new MoLiaoQuickWordsListBean();
            bean.setWords(Collections.emptyList());
            return Single.just(bean);
        }
        List<String> customQuickWords = UserSettingInfoProxy.getInstance().getCustomQuickWords();
        // custom words come first, random preset words fill the remaining slots
        int remaining = count - customQuickWords.size();
        List<MoLiaoQuickWordsListBean.ItemBean> items = new ArrayList<>(count);
        if (remaining <= 0) {
            for (int index = 0; index < count; index++) {
                MoLiaoQuickWordsListBean.ItemBean item = new MoLiaoQuickWordsListBean.ItemBean();
                item.setWords(customQuickWords.get(index));
                item.setCustom(true);
                items.add(item);
            }
        } else {
            for (String words : customQuickWords) {
                MoLiaoQuickWordsListBean.ItemBean item = new MoLiaoQuickWordsListBean.ItemBean();
                item.setWords(words);
                item.setCustom(true);
                items.add(item);
            }
            TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (self != null) {
                for (String words : MoLiaoQuickWordsProxy.getInstance()
                        .getRandomWords(remaining, self.getGender() == 0)) {
                    MoLiaoQuickWordsListBean.ItemBean item = new MoLiaoQuickWordsListBean.ItemBean();
                    item.setWords(words);
                    item.setCustom(false);
                    items.add(item);
                }
            }
        }
        MoLiaoQuickWordsListBean bean = new MoLiaoQuickWordsListBean();
        bean.setWords(items);
        return Single.just(bean);
    }

    public Single<RandomVideoMatchUserBean> getRandomVideoMatchUser() {
        return com.evdarex.datacenter.http.modules.business.moliao.im.call.Api.randomVideoMatchUser();
    }

    /**
     * Both sources must succeed. An error from either fails the whole result. The room config may
     * come from the local cache rather than the server.
     */
    public Single<Optional> getRecentChargeHammer() {
        return Single
                .zip(
                        VoiceRepository
                                .getInstance()
                                .getRoomConfigPreferLocal(),
                        com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.Api.hammer(),
                        (configData, hammerData) -> combineRecentChargeHammer(configData, hammerData))
                .map(combined -> toRecentChargeHammer(combined));
    }

    public Single<List<MoLiaoExtendUserBean>> getRecommendUsers(Boolean condition, Integer lowerBound, Integer upperBound, String keyword,
            String subKeyword, int page, int limit, Boolean extraCondition) {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // request users of the opposite gender
        int targetGender = (self == null ? 0 : self.getGender()) == 0 ? 1 : 0;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.recommend(targetGender, condition, lowerBound, upperBound,
                keyword, subKeyword, page, limit, extraCondition)
                .flatMap(data -> toRecommendUsers(data));
    }

    public Single<Optional> getRegisterInfo() {
        return MoLiaoTaskManager.getInstance().getRegisterInfo();
    }

    /**
     * Each request param gets its index in items as its id, so ids run 0..size-1 and line up with
     * the positions in items. The same items list goes to the mapping step so response entries can
     * be matched back by position. An empty list still sends a request with no params.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean> getResLikeStatus(List<MoLiaoGetResLikeStatusParamBean> items) {
        List<StatusParamBean> params = new ArrayList<>(items.size());
        for (int i = 0, size = items.size(); i < size; i++) {
            MoLiaoGetResLikeStatusParamBean item = items.get(i);
            StatusParamBean param = new StatusParamBean();
            param.setId(i);
            param.setUserId(item.getUserId());
            param.setType(item.getType());
            param.setUrl(item.getUrl());
            params.add(param);
        }
        return com.evdarex.datacenter.http.modules.business.moliao.hall.like.Api.status(params)
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> toResLikeStatus(items, data));
    }

    public Single<MoLiaoGuardListBean> getSelfGuards(int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.guardOthers(page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> toSelfGuards(page, limit, data));
    }
}
