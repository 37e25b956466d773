package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.BannerChangedEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoMedalGottenEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.BatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GreetingBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.PriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.StickersBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ResetPriceConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans.StateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.TypeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BlockListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.ShowGuardBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskManager;
import com.evdarex.datacenter.manager.task.MoLiaoUploadAvatarTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoUserInfoTaskInfoBean;
import com.evdarex.datacenter.notify.MoLiaoMQTTCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTInvitationRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTMedalGottenNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.ConversationProxy;
import com.evdarex.datacenter.proxy.MoLiaoQuickWordsProxy;
import com.evdarex.datacenter.proxy.MoLiaoStickerProxy;
import com.evdarex.datacenter.proxy.MoLiaoUserTagsProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.proxy.VisitorProxy;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoNewVisitorsBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserHomeMedalBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserMedalWallBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserVideoInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoVisitorListBean;
import com.evdarex.datacenter.repository.beans.SignInfoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import java.util.Collections;
import java.util.List;

import app.media.result.Optional;

/**
 * Repository for MoLiao features. Most methods forward to an Api or proxy. It also receives MQTT
 * notifies through handleNotify and turns some of them into local updates or events.
 */
public class MoLiaoRepository extends BaseRepository implements INotifyHandler
{
    /**
     * Used as the log tag for notify tracing in handleNotify.
     */
    private static final String TAG;
    private boolean mIsShowMessageReward = false;
    /**
     * Subscriptions started from handleNotify are collected here, so they can be disposed together
     * with the repository.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private boolean customConversationsChanged = false;

    public Single<UserInfoBean> getSelfInvitationCode()
    {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.userInfo();
    }

    public Single<MoLiaoNewVisitorsBean> getSelfNewVisitors()
    {
        // flatMap runs on the main thread, so _lambda$getSelfNewVisitors$40 sees the response
        // there, not on the network thread.
        return VisitorProxy.getInstance().getNewVisitors().observeOn(AndroidSchedulers.mainThread()).flatMap(rsp -> this._lambda$getSelfNewVisitors$40(rsp));
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.InfoBean> getSelfVisitInfo()
    {
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.info();
    }

    public Single<SignInfoBean> getSignInfo()
    {
        return MoLiaoTaskManager.getInstance().getSignInfo();
    }

    public StickersBean getStickerSetsFromLocal()
    {
        return MoLiaoStickerProxy.getInstance().getData();
    }

    public Single<StickersBean> getStickerSetsFromServer()
    {
        return com.evdarex.datacenter.http.modules.business.moliao.im.common.Api.stickers().observeOn(AndroidSchedulers.mainThread()).map(rsp -> this._lambda$getStickerSetsFromServer$19(rsp));
    }

    public Single<StickersBean> getStickerSetsPreferLocal()
    {
        // A locally held sticker set always wins, even if it is stale. The server is only asked
        // when the local proxy returns null.
        StickersBean stickersBean = getStickerSetsFromLocal();
        if(stickersBean != null){
            return Single.just(stickersBean);
        }else {
            return getStickerSetsFromServer();
        }
    }

    public Single<ListV2Bean.TaskBean> getTaskInfo(long taskId)
    {
        return MoLiaoTaskManager.getInstance().getTaskInfo(taskId);
    }

    public MoLiaoTaskInfoBean getTaskList()
    {
        return MoLiaoTaskManager.getInstance().getTaskList();
    }

    public MoLiaoUploadAvatarTaskInfo getUploadAvatarTask()
    {
        return MoLiaoTaskManager.getInstance().getUploadAvatarTask();
    }

    public Single<PriceBean> getUserCallPrice(long userId)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.im.call.Api.price(userId);
    }

    public Single<PriceBean> getUserCallPriceByCallId(long callId)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.im.call.Api.getUserCallPriceByCallId(callId);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean> getUserCallRequirement(long userId)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.im.call.Api.intimacy(userId);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean> getUserChatSettingInfo(Long friendId)
    {
        return Api.userInfo(friendId);
    }

    public Single<CountBean> getUserHeartbeatCount(long userId)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.count(userId);
    }

    public Single<StatusBean> getUserHeartbeatList(List<Long> users)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(users);
    }

    public Single<MoLiaoUserHomeMedalBean> getUserHomeMedal(long userId)
    {
        // zip waits for both the medal config and the owned list, and fails as soon as either
        // source fails. Only the final map is moved to the main thread.
        return Single.zip(
                        getMedalConfigPreferLocal(),
                        com.evdarex.datacenter.http.modules.business.moliao.user.medal.Api.owned(userId),
                        (config, owned) -> this._lambda$getUserHomeMedal$60(config, owned))
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> this._lambda$getUserHomeMedal$62(data));
    }

    public List<MoLiaoUserInfoTaskInfoBean> getUserInfoTaskList()
    {
        return MoLiaoTaskManager.getInstance().getUserInfoTasks();
    }

    public Single<MoLiaoIntimacyDetailBean> getUserIntimacyDetail(long userId)
    {
        // The intimacy lookup is asked for a single user by wrapping the id in a one-element list.
        // The zip needs all three sources to succeed. No observeOn is applied, so the final map
        // runs on whichever thread emitted last.
        return Single.zip(
                        UserRepository.getInstance().getUserIntimacyInfosFromServer(Collections.singletonList(userId)).map(list -> this._lambda$getUserIntimacyDetail$66(list)),
                        getUserCallRequirement(userId),
                        getIntimacyLevelConfigPreferLocal(),
                        (info, bean, config) -> this._lambda$getUserIntimacyDetail$67(info, bean, config))
                .map(data -> this._lambda$getUserIntimacyDetail$68(data));
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.CountBean> getUserLikeCount(long userId)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.like.Api.count(userId);
    }

    public Single<MoLiaoUserMedalWallBean> getUserMedalWall(long userId)
    {
        // The wall needs the config, the owned medals and the user info together. A failure in any
        // of the three fails the whole result.
        return Single.zip(
                        getMedalConfigPreferLocal(),
                        com.evdarex.datacenter.http.modules.business.moliao.user.medal.Api.owned(userId),
                        UserRepository.getInstance().getUserInfoPreferLocal(userId),
                        (config, owned, user) -> this._lambda$getUserMedalWall$63(config, owned, user))
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> this._lambda$getUserMedalWall$65(data));
    }

    public Single<ResetPriceConfigBean> getUserPriceresttingConfig(long userId)
    {
        return Api.getUserPriceresttingConfig(userId).observeOn(AndroidSchedulers.mainThread()).map(rsp -> this._lambda$getUserPriceresttingConfig$122(rsp));
    }

    public Single<ShowGuardBean> getUserShowGuardSetting(long userId)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.showGuard(userId);
    }

    public String getUserTagColor(String tagname)
    {
        return MoLiaoUserTagsProxy.getInstance().getTagColor(tagname);
    }

    public Single<TypeBean> getUserType(List<Long> users)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api.type(users);
    }

    public Single<MoLiaoUserVideoInfoBean> getUserVideoInfo(List<Long> users)
    {
        // The requested id list is passed into the map alongside the response, so the mapping step
        // can use the order or ids that were asked for.
        return com.evdarex.datacenter.http.modules.business.moliao.user.video.Api.info(users).map(bean -> _lambda$getUserVideoInfo$86(users, bean));
    }

    public Single<PrivilegesBean> getVipPrivileges()
    {
        return com.evdarex.datacenter.http.modules.business.moliao.user.vip.Api.privileges();
    }

    public Single<MoLiaoVisitorListBean> getVisitorList(int start, int limit)
    {
        // start and limit are passed to the server unchanged. Paging arithmetic is the caller's
        // job.
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.list(start, limit).observeOn(AndroidSchedulers.mainThread()).flatMap(rsp -> this._lambda$getVisitorList$38(rsp));
    }

    public Single<StateBean> getWithdrawState()
    {
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.Api.state();
    }

    public Single<List<TUser>> getWorldUsers(int regionId, int start, int limit)
    {
        // The conversion in _lambda$getWorldUsers$88 runs on the main thread because observeOn
        // comes before flatMap.
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.users(regionId, start, limit).observeOn(AndroidSchedulers.mainThread()).flatMap(rsp -> this._lambda$getWorldUsers$88(rsp));
    }

    public Single<BlockListBean> getYingShengListBean(int gender, int type, long uid)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.yingshengList(gender, type, uid);
    }

    public Single<GiftBagBean> giftBag(long targetId, long giftId, int num, int source)
    {
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = getConfigFromLocal().getGiftById(giftId);
        if(gift == null){
            // This check runs when giftBag is called, before any Single exists. A missing gift
            // therefore surfaces as a thrown Error at the call site, not through onError. Because
            // it is an Error and not an Exception, a catch of Exception will not stop it.
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        // gifts of type 2 can only be sent one at a time
        if(gift.getType() == 2 && num != 1){
            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
        }
        // this is captured so the response handler can read targetId, num, gift and giftId after
        // the request completes on the main thread.
        MoLiaoRepository repository = this;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.giftBag(targetId, giftId, num, source)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(rsp -> repository._lambda$giftBag$9(targetId, num, gift, giftId, rsp));
    }

    public Single<GiftShopBean> giftShop(GiftParams params)
    {
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = getConfigFromLocal().getGiftById(params.getGiftId());
        if(gift == null){
            // As in giftBag, both checks throw synchronously as an Error before a request is
            // built. A subscriber never sees these failures.
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        // gifts of type 2 can only be sent one at a time
        if(gift.getType() == 2 && params.getNum() != 1){
            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
        }
        // The gift looked up before the request is reused by the response handler, so config is
        // not read a second time.
        MoLiaoRepository repository = this;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.giftShop(params)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(rsp -> repository._lambda$giftShop$7(params, gift, rsp));
    }

    @Override
    public void handleNotify(int type, MQTTEvent event)
    {
        Log.d(TAG, "handleNotify: type:" + type + "  data:" + event.getMessage());
        switch (type) {
            case 4000: {
                // Gson throws on a malformed payload, and that exception propagates out of
                // handleNotify. A new Gson instance is built for each message.
                RoomSendGiftNotify notify = new Gson().fromJson(event.getMessage(), RoomSendGiftNotify.class);
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                // gifts sent by the current user are not handled again
                if(selfInfo == null || notify.getData().getSender().getUserId() != selfInfo.getUserId()){
                    handleSendGiftNotify(notify, false);
                }
                break;
            }
            case 1001024:
                // The timestamp is whole seconds, truncated toward zero. For example, 12_345 ms
                // becomes 12.
                getEventBus().k(new BannerChangedEvent(System.currentTimeMillis() / 1000L));
                break;
            case 1001003: {
                MoLiaoMQTTLevelChangedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTLevelChangedNotify.class);
                TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if(selfUser != null){
                    selfUser.setLevel(notify.getData().getLevel());
                    MoLiaoRepository repository = this;
                    mDisposables.add(UserInfoProxy.getInstance()
                            .addOrUpdateList(Collections.singletonList(selfUser))
                            .doFinally(() -> repository._lambda$handleNotify$118(notify))
                            .subscribe(Functions.emptyConsumer(), e -> _lambda$handleNotify$119(e)));
                }else {
                    // Without a locally stored self user there is nothing to update, so the notify
                    // goes straight to k unchanged and nothing is written.
                    getEventBus().k(notify);
                }
                break;
            }
            case 1001004: {
                MoLiaoMQTTCharmLevelChangedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTCharmLevelChangedNotify.class);
                TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if(selfUser != null){
                    selfUser.setCharmLvl(notify.getData().getCharmLevel());
                    MoLiaoRepository repository = this;
                    mDisposables.add(UserInfoProxy.getInstance()
                            .addOrUpdateList(Collections.singletonList(selfUser))
                            .doFinally(() -> repository._lambda$handleNotify$120(notify))
                            .subscribe(Functions.emptyConsumer(), e -> _lambda$handleNotify$121(e)));
                }else {
                    getEventBus().k(notify);
                }
                break;
            }
            case 1001005:
                getEventBus().k(new Gson().fromJson(event.getMessage(), MoLiaoMQTTInvitationRewardNotify.class));
                break;
            case 1001006: {
                MoLiaoMQTTMedalGottenNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTMedalGottenNotify.class);
                // A medal id missing from the locally cached medal config is dropped without any
                // event. The notify only produces an event when the config already knows the
                // medal.
                com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean medal = getMedalConfigFromLocal().getMedalById(notify.getData().getId());
                if(medal != null){
                    getEventBus().k(new MoLiaoMedalGottenEvent(medal));
                }
                break;
            }
            case 2001014:
                onDanmakuEvent(event);
                break;
            case 2001015:
                onAppUpdateEvent(event);
                break;
            case 2001016:
                onIntimacyChange(event);
                break;
            case 2001017:
                onUserOnlineEvent(event);
                break;
            // Notify types not listed above are ignored without logging beyond the debug line at
            // the top.
            default:
                break;
        }
    }

    public Single<HeartbeatBean> heartbeat(long userId)
    {
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config = getConfigFromLocal();
        // skip the request when the unread message count has reached the configured limit
        if(selfUser != null && selfUser.getGender() == 0 && config != null
                && config.getUnreadMessageCount() > 0
                && getConversationTotalUnreadMessageNum() >= config.getUnreadMessageCount()){
            // This early return replaces the network call. Its result comes from
            // _lambda$heartbeat$35 observed on Schedulers.io(), while the request path below is
            // observed on the main thread. Callers must not assume which thread delivers the
            // value.
            return Single.just(Boolean.TRUE).observeOn(Schedulers.io()).map(b -> _lambda$heartbeat$35(b));
        }
        MoLiaoRepository repository = this;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.heartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread()).map(rsp -> repository._lambda$heartbeat$36(userId, rsp));
    }

    public Single<BatchBean> heartbeatBatch(List<Long> users)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.batch(users);
    }

    public Single<Optional> heartbeatGift(long userId, long giftId)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.gift(userId, giftId);
    }

    public Single<GreetingBean> heartbeatGreeting()
    {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.greeting();
    }

    public Single<MoLiaoIntimacyRankListBean> intimacyRankList(int type)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.rankList(type)
                .observeOn(AndroidSchedulers.mainThread()).flatMap(rsp -> _lambda$intimacyRankList$84(rsp));
    }

    public boolean isAlwaysServiceOpened()
    {
        return AppProxy.getInstance().isAlwaysServiceOpened();
    }

    public boolean isAppPermissionRequested(String permission)
    {
        return AppProxy.getInstance().isAppPermissionRequested(permission);
    }

    public Single<Boolean> isChatVideoTipClosed(long userId)
    {
        // The conversation is looked up by an id derived from the user id through IDConverterUtil.
        // The result depends on that mapping staying in step with the IM side.
        return ConversationProxy.getInstance().getById(IDConverterUtil.getIMConversationIdByUserId(userId))
                .map(conversation -> _lambda$isChatVideoTipClosed$41(conversation));
    }

    public boolean isCustomConversationsChanged()
    {
        return customConversationsChanged;
    }

    public boolean isFateOpen()
    {
        return UserSettingInfoProxy.getInstance().isFateOpen();
    }

    public boolean isFirstQuickWordsOpen()
    {
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Without a local self user the answer is false, without asking the quick words proxy.
        if(selfUser == null){
            return false;
        }
        // Only a boolean taken from gender == 0 is passed on, so other gender values are all
        // treated the same.
        return MoLiaoQuickWordsProxy.getInstance().containShortWords(selfUser.getGender() == 0);
    }

    public boolean isIntimacyGuideShowed()
    {
        return UserSettingInfoProxy.getInstance().isIntimacyGuideShowed();
    }

    // returns true only once per set flag, then clears it
    public boolean isIsShowMessageReward()
    {
        if(mIsShowMessageReward){
            mIsShowMessageReward = false;
            return true;
        }
        return false;
    }

    public boolean isNewGiftNotView()
    {
        return AppProxy.getInstance().isNewGift();
    }

    public boolean isPermissionRequested(String permission)
    {
        return AppProxy.getInstance().isPermissionRequested(permission);
    }
}
