package com.evdarex.datacenter.repository;

import android.util.Log;
import locator.ServiceLocator;
import app.media.result.Optional;
import app.upload.Uploader;
import app.util2.DayBoundary;
import com.google.gson.Gson;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.DanmakuEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoConfigChangedEvent;
import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.HttpErrorCheckConverter;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.RandomNicknameBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.StickersBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ResetPriceConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.MessageHistoryBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans.HammerBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.ParentInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.OwnedBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.RatingBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.HaveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.PurchaseBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.ViewBean;
import com.evdarex.datacenter.manager.MoLiaoConversationManager;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.manager.task.MoLiaoTaskManager;
import com.evdarex.datacenter.manager.task.MoLiaoTaskRewardInfo;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.MoLiaoQuickWordsProxy;
import com.evdarex.datacenter.proxy.MoLiaoStickerProxy;
import com.evdarex.datacenter.proxy.MoLiaoUserTagsProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.proxy.beans.MoLiaoUserTagsBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserVideoInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoWealthRankListBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vk.m_2;

/**
 * Facade over the proxies, managers and HTTP Api classes. Most methods forward one call unchanged;
 * the event handlers relay what they receive onto getEventBus().
 */
public class MoLiaoRepository extends BaseRepository implements INotifyHandler {

    private CompositeDisposable mDisposables = new CompositeDisposable();
    private boolean mIsShowMessageReward = false;
    private boolean customConversationsChanged = false;

    /**
     * With no locally cached self user, quick words count as closed. The proxy receives whether
     * the user's gender equals 0.
     */
    public boolean isQuickWordsOpen() {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user == null) {
            return false;
        }
        return MoLiaoQuickWordsProxy.getInstance().containWords(user.getGender() == 0);
    }

    public boolean isRecommendOpen() {
        return UserSettingInfoProxy.getInstance().isRecommendOpen();
    }

    public boolean isServiceOpened() {
        return AppProxy.getInstance().isServiceOpened();
    }

    public boolean isShowMyLevel() {
        return UserSettingInfoProxy.getInstance().isShowMyLevel();
    }

    public Single<Boolean> isUserInfoTaskComplete() {
        return MoLiaoTaskManager.getInstance().isUserInfoTaskComplete();
    }

    public Single<Optional> joinFamily(long id) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.join(id);
    }

    public Single<Optional> kickOutFamilyUser(long familyId, long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.kickOut(familyId, userId);
    }

    public Single<Optional> likeRes(long userId, int likeRes, String resInfo) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.like.Api.like(userId, likeRes, resInfo);
    }

    public MoLiaoUserTagsBean loadUserTags() {
        return MoLiaoUserTagsProxy.getInstance().getData();
    }

    public Single<MessageHistoryBean> loadWorldMessages(Long startId, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.messageHistory(startId, pageSize);
    }

    public void markAllConversationReaded() {
        MoLiaoConversationManager.getInstance().markAllReaded();
    }

    public void markAllCustomConversationReaded() {
        MoLiaoConversationManager.getInstance().markCustomAllReaded();
    }

    public Single<Boolean> modifyC2CConversationMessageSilence(long userId, boolean enable) {
        return MoLiaoConversationManager.getInstance().modifyC2CConversationMessageSilence(userId, enable);
    }

    public Single<Boolean> modifyC2CConversationTop(long userId, boolean enable) {
        return MoLiaoConversationManager.getInstance().modifyC2CConversationTop(userId, enable);
    }

    public Single<Boolean> modifyGroupConversationMessageSilence(long groupId, boolean enable) {
        return MoLiaoConversationManager.getInstance().modifyGroupConversationMessageSilence(groupId, enable);
    }

    public Single<Boolean> modifyGroupConversationTop(long groupId, boolean enable) {
        return MoLiaoConversationManager.getInstance().modifyGroupConversationTop(groupId, enable);
    }

    @m_2
    public void onAlwaysServiceOpenedChanged(AlwaysServiceOpenedChangedEvent event) {
        getEventBus().k(event);
    }

    /**
     * Reads the message twice: once to get the "type" field, then again with Gson. The full parse
     * only runs for the one type handled here, so other MQTT traffic is not deserialized.
     */
    public void onDanmakuEvent(MQTTEvent event) {
        int type;
        try {
            JSONObject jsonObject = new JSONObject(event.getMessage());
            type = jsonObject.getInt("type");
        } catch (JSONException e) {
            Log.e("MAIN", "onMQTTTNotify exception", e);
            return;
        }
        // Only type 2001014 goes on to build a DanmakuEvent. Every other type returns without
        // posting anything.
        switch (type) {
            case 2001014:
                break;
            default:
                return;
        }

        // Gson failures are caught and only printed, so one bad payload cannot break the MQTT
        // handler chain.
        try {
            Gson gson = new Gson();
            DanmakuEvent danmakuEvent = gson.fromJson(event.getMessage(), DanmakuEvent.class);
            getEventBus().k(danmakuEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @m_2
    public void onIsNewGiftChanged(IsNewGiftChangedEvent event) {
        getEventBus().k(event);
    }

    @m_2
    public void onLogout(LogoutEvent event) {
        // Once a CompositeDisposable has been disposed, it disposes anything added to it later. It
        // is therefore replaced with a fresh one after logout so subscriptions made in the next
        // session stay alive. An empty composite is kept as it is.
        if (mDisposables.size() > 0) {
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }
    }

    @m_2
    public void onMoLiaoConfigChangedEvent(MoLiaoConfigChangedEvent event) {
        // A null old config means this is the first config seen, so no gift flag is raised. After
        // that, any change in gift version, up or down, marks gifts as new. The new config must be
        // non-null whenever the old one is.
        if (event.getOldConfig() != null && event.getOldConfig().getGiftVersion() != event.getNewConfig().getGiftVersion()) {
            // The flag is set before the event is forwarded, so listeners already see the new-gift
            // state when the event arrives.
            AppProxy.getInstance().setNewGift(true);
        }
        getEventBus().k(event);
    }

    @m_2
    public void onMoLiaoDicsChangedEvent(MoLiaoDicsChangedEvent event) {
        getEventBus().k(event);
    }

    public Single<ParentInfo> parentId() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.parentId();
    }

    /**
     * A null param is sent as an empty form body rather than passed on as null. The response comes
     * back as a raw String after the error-check converter.
     */
    public Single<String> postFormString(String url, String param) {
        return HttpBuilder.newInstance()
                .url(url)
                .formParams(param == null ? "" : param)
                .converter(new HttpErrorCheckConverter())
                .build(String.class);
    }

    /**
     * Same as postFormString, but the body is sent as JSON. A null param becomes an empty string.
     */
    public Single<String> postJsonString(String url, String param) {
        return HttpBuilder.newInstance()
                .url(url)
                .jsonParams(param == null ? "" : param)
                .converter(new HttpErrorCheckConverter())
                .build(String.class);
    }

    public Single<Optional> quitFamily(long id) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.quit(id);
    }

    public Single<RandomNicknameBean> randomNickname(int gender) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api.randomNickname(gender);
    }

    public Single<MoLiaoTaskRewardInfo> receiveRegisterAward() {
        return MoLiaoTaskManager.getInstance().receiveRegisterAward();
    }

    public Single<MoLiaoTaskRewardInfo> receiveTaskReward(long taskId) {
        return MoLiaoTaskManager.getInstance().receiveTaskReward(taskId);
    }

    public Single<Boolean> refreshConversations() {
        return MoLiaoConversationManager.getInstance().refreshAllConversations();
    }

    public boolean removeCustomQuickWords(String words) {
        return UserSettingInfoProxy.getInstance().removeCustomQuickWords(words);
    }

    public Single<Optional> removeFamilyManager(long familyId, long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.memberRemoveManager(familyId, userId);
    }

    public void reportHandleResult() {
        MoLiaoConversationManager.getInstance().reportHandleResult();
    }

    public Single<Optional> resetSelfNewVisitors() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.resetNewVisitors();
    }

    public StickersBean.PacketBean.StickerBean resolveSticker(long packetId, long stickerId) {
        return MoLiaoStickerProxy.getInstance().resolveSticker(packetId, stickerId);
    }

    public Single<Optional> sendWorldBagGift(List<Long> toUserIds, long bagId, long giftNum) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.bagGift(toUserIds, bagId, giftNum);
    }

    public Single<Optional> sendWorldGift(List<Long> toUserMicroId, long giftId, long giftNum) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.gift(toUserMicroId, giftId, giftNum);
    }

    public void setAlwaysServiceOpened(boolean alwaysOn) {
        AppProxy.getInstance().setAlwaysServiceOpened(alwaysOn);
    }

    public void setAppPermissionRequested(String permission) {
        AppProxy.getInstance().setAppPermissionRequested(permission);
    }

    public Single<Optional> setChatGeneralPrice(long minuteGold) {
        return Api.generalPrice(minuteGold);
    }

    public Single<Optional> setChatMatchSwitch(boolean open) {
        return Api.match(open);
    }

    public Single<Optional> setChatVideoPrice(long minuteGold) {
        return Api.videoPrice(minuteGold);
    }

    public Single<Optional> setChatVoicePrice(long minuteGold) {
        return Api.voicePrice(minuteGold);
    }

    public void setCustomConversationsChanged(boolean customConversationsChanged) {
        this.customConversationsChanged = customConversationsChanged;
    }

    public void setFateOpen(boolean fateOpen) {
        UserSettingInfoProxy.getInstance().setFateOpen(fateOpen);
    }

    /**
     * One-way: the guide can only be marked as shown here, never reset.
     */
    public void setIntimacyGuideShowed() {
        UserSettingInfoProxy.getInstance().setIntimacyGuideShowed(true);
    }

    public void setIsShowMessageReward(boolean isShowMessageReward) {
        this.mIsShowMessageReward = isShowMessageReward;
    }

    /**
     * Clears the new-gift flag that onMoLiaoConfigChangedEvent sets when the gift version changes.
     */
    public void setNewGiftViewed() {
        AppProxy.getInstance().setNewGift(false);
    }

    public void setPermissionRequested(String permission) {
        AppProxy.getInstance().setPermissionRequested(permission);
    }

    public void setRecommendOpen(boolean open) {
        UserSettingInfoProxy.getInstance().setRecommendOpen(open);
    }

    public Single<Optional> setResetingSwitch(boolean open) {
        return Api.reseting(open);
    }

    /**
     * One-way: this only ever sets the service-opened flag to true.
     */
    public void setServiceOpened() {
        AppProxy.getInstance().setServiceOpened(true);
    }

    /**
     * The raw response is reduced to a Boolean by setShowGuardResult.
     */
    public Single<Boolean> setShowGuard(boolean showGuard) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api.showGuard(showGuard)
                .map(MoLiaoRepository::setShowGuardResult);
    }

    public Single<Optional> setShowLevelSwitch(boolean show) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api.showLevel(show);
    }

    public Single<Optional> setShowMedalSwitch(boolean open) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api.updShowMedal(open);
    }

    public Single<Optional> setShowPositionSwitch(boolean show) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api.showPositionSwitch(show);
    }

    /**
     * Stored in device time so that shouldShowSignInfo compares like with like.
     */
    public void setSignInfoShowed() {
        UserSettingInfoProxy.getInstance().setLastShowSignTime(System.currentTimeMillis());
    }

    /**
     * Stored in server time. shouldShowVipIntro reads it back against server time.
     */
    public void setTodayNotShowVIPIntro() {
        UserSettingInfoProxy.getInstance().setLastNotShowVIPIntroTime(CommonRepository.getInstance().getServerTime());
    }

    public void setTodayNotShowVideoCallRefuseTip() {
        UserSettingInfoProxy.getInstance().setLastNotShowVideoCallRefuseTime(CommonRepository.getInstance().getServerTime());
    }

    /**
     * Uses the device clock, the same clock setSignInfoShowed stores. Mixing it with server time
     * would shift the day boundary.
     */
    public boolean shouldShowSignInfo() {
        return !DayBoundary.isSameCycle(System.currentTimeMillis(), UserSettingInfoProxy.getInstance().getLastShowSignTime());
    }

    /**
     * This is not a pure query. The first call returns true and records the tip as shown, and
     * every later call returns false. Call it only when the tip will really be displayed.
     */
    public boolean shouldShowUploadPhotoTip() {
        boolean result = AppProxy.getInstance().isUploadPhotoTipShowed();
        if (!result) {
            AppProxy.getInstance().setUploadPhotoTipShowed(true);
        }
        return !result;
    }


    /**
     * Compares server time with the server time stored by setTodayNotShowVideoCallRefuseTip. Both
     * sides must stay on the same clock.
     */
    public boolean shouldShowVideoCallRefuseTip() {
        return !DayBoundary.isSameCycle(CommonRepository.getInstance().getServerTime(), UserSettingInfoProxy.getInstance().getLastNotShowVideoCallRefuseTime());
    }

    /**
     * Same server-time pairing as above, with setTodayNotShowVIPIntro.
     */
    public boolean shouldShowVipIntro() {
        return !DayBoundary.isSameCycle(CommonRepository.getInstance().getServerTime(), UserSettingInfoProxy.getInstance().getLastNotShowVIPIntroTime());
    }

    public Single<Optional> shutUpFamilyUser(long familyId, long userId, long duration) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.shutUp(familyId, userId, duration);
    }

    public Single<Optional> signIn() {
        return MoLiaoTaskManager.getInstance().signIn();
    }

    public Single<Optional> transferFamily(long familyId, long newOwnerId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.transfer(familyId, newOwnerId);
    }

    public Single<Optional> updateHeartbeatGreeting(String greeting) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.greetingUpdate(greeting);
    }

    /**
     * The file upload must succeed first. Only then is uploadVideoSingle called with the returned
     * url, on the main thread. If the upload fails, the second step never runs.
     */
    public Single<Optional> uploadVideo(UploadInfoVideoBean request, Uploader.UploadProgressListener listener) {
        return ((Uploader) ServiceLocator.get(Uploader.class)).upload(request, listener)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(url -> uploadVideoSingle(request, url));
    }

    public Single<Optional> uploadVisitTime(long userId, long time) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.time(userId, time);
    }

    public Single<Optional> visitUser(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.visit(userId);
    }

    public Single<Optional> visitorJoinFamily(long id) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.Api.join(id);
    }

    /**
     * The rank list is fetched first. Its result is then handed to wealthRankSingle on the main
     * thread.
     */
    public Single<MoLiaoWealthRankListBean> wealthRankList(int rankType) {
        return com.evdarex.datacenter.http.modules.base.user.level.Api.rankList(rankType)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(MoLiaoRepository::wealthRankSingle);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean> wechatGetSelfInfo() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.info();
    }

    public Single<Optional> wechatInviteSet(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.invite(userId);
    }

    public Single<HaveBean> wechatIsSet(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.have(userId);
    }

    public Single<PurchaseBean> wechatPurchase(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.purchase(userId);
    }

    public Single<Optional> wechatSet(String wechat, long ruleId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.setting(wechat, ruleId);
    }

    public Single<ViewBean> wechatView(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.view(userId);
    }

    /**
     * The bind response is reduced to a Boolean by bindCodeResult. bindType is boxed, so it may be
     * null.
     */
    public Single<Boolean> bindCode(Integer bindType, String phone, String code) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.bind(bindType, phone, code)
                .map(MoLiaoRepository::bindCodeResult);
    }

    /**
     * Packs the results into an array in parameter order. Whoever reads it indexes by position: 0
     * is voice, 1 is hall.
     */
    private static Object[] combineBagItems(com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean voice, com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean hall) throws Exception {
        return new Object[]{voice, hall};
    }

    /**
     * Positional result: 0 is info, 1 is setting, 2 is rating. Reordering the array changes what
     * each index means.
     */
    private static Object[] combineChatGeneralPriceSettingInfo(TUser info, ConfigBean setting, RatingBean rating) throws Exception {
        return new Object[]{info, setting, rating};
    }

    private static Object[] combineChatGeneralVideoSettingInfo(TUser info, ConfigBean setting, RatingBean rating) throws Exception {
        return new Object[]{info, setting, rating};
    }

    private static Object[] combineChatVoicePriceSettingInfo(TUser info, ConfigBean setting, RatingBean rating) throws Exception {
        return new Object[]{info, setting, rating};
    }

    /**
     * Positional result: 0 is the user, 1 is notify, 2 is allowInvite.
     */
    private static Object[] combineFamilySettingInfo(TUser config, Boolean notify, Boolean allowInvite) throws Exception {
        return new Object[]{config, notify, allowInvite};
    }

    /**
     * The lists are raw types, so element types are not checked here.
     */
    private static Object[] combineFateUsers(List fateUserIds, List userIds) throws Exception {
        return new Object[]{fateUserIds, userIds};
    }

    private static Object[] combineGuardUsers(com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean intimacy, List data, com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean api) throws Exception {
        return new Object[]{intimacy, data, api};
    }

    /**
     * Positional result of four values: data, status, user, video. The newcomer and recommend
     * variants below use the same layout.
     */
    private static Object[] combineNearbyUsers(List data, StatusBean status, InfoBean user, MoLiaoUserVideoInfoBean video) throws Exception {
        return new Object[]{data, status, user, video};
    }

    private static Object[] combineNewComerUsers(List data, StatusBean status, InfoBean user, MoLiaoUserVideoInfoBean video) throws Exception {
        return new Object[]{data, status, user, video};
    }

    private static Object[] combineRecentChargeHammer(com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean config, HammerBean result) throws Exception {
        return new Object[]{config, result};
    }

    private static Object[] combineRecommendUsers(List data, StatusBean status, InfoBean user, MoLiaoUserVideoInfoBean video) throws Exception {
        return new Object[]{data, status, user, video};
    }

    private static Object[] combineSelfGuards(com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean intimacy, List data, com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean api) throws Exception {
        return new Object[]{intimacy, data, api};
    }

    /**
     * Positional result: 0 is config, 1 is owned medals.
     */
    private static Object[] combineUserHomeMedal(com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean config, OwnedBean own) throws Exception {
        return new Object[]{config, own};
    }

    /**
     * Positional result: 0 is local intimacy info, 1 is the API result, 2 is the level config.
     */
    private static Object[] combineUserIntimacyDetail(TUserIntimacyInfo info, com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean api, com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean intimacy) throws Exception {
        return new Object[]{info, api, intimacy};
    }

    /**
     * Positional result: 0 is config, 1 is owned, 2 is user.
     */
    private static Object[] combineUserMedalWall(com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean config, OwnedBean owned, TUser user) throws Exception {
        return new Object[]{config, owned, user};
    }

    /**
     * Returns the response as received, with no transformation.
     */
    private static ResetPriceConfigBean unwrapResetPriceConfig(final ResetPriceConfigBean response) throws Exception {
        return response;
    }

}
