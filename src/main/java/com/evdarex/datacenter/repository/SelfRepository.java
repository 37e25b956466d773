/*
 * Acts as the central store for the signed-in user's own data. Most methods call an HTTP endpoint
 * and, on success, write the result into local caches: SelfInfoProxy for profile, diamonds, VIP,
 * family and first-recharge data, SelfToneProxy for tones, and UserInfoProxy or
 * UserExtendInfoProxy for persisted user rows. The singleton constructor wires the class into IM
 * group and message callbacks, MQTT notifications from VerifyRepository, and the event buses of
 * several proxies and repositories. Events received from those buses are re-posted on this
 * repository's own bus, or used to keep the self caches in sync. Three in-memory values, the music
 * list and the two guide flags, are reset on logout.
 */
package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.event.FocusChangedEvent;
import com.evdarex.datacenter.event.IsGuideCompletedChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.PaySuccessEvent;
import com.evdarex.datacenter.event.SelfDiamondChangedEvent;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.SelfUserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneRemovedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.ToneUpdatedEvent;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;
import com.evdarex.datacenter.http.modules.base.user.certify.Api;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyTypeBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.IDBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.VerifyPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.StateBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.LoginInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CoinLogsSum;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CouponInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.ExchangeLogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.MyChatPrice;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.TodayItemInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.WeChatBuLog;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BindPhoneState;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.RatingBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.UploadBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.IdBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.manager.LocationManager;
import com.evdarex.datacenter.notify.UserCoinNumChangedNotify;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.SelfToneProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.LevelDetailBean;
import com.evdarex.datacenter.repository.beans.SelfOwnerVoiceRoomBean;
import com.evdarex.datacenter.repository.beans.VoiceDressBagItemBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import app.config.DownloadableResources;
import app.media.result.Optional;
import app.upload.UploadFile;
import app.upload.Uploader;
import app.util2.CommonUtils;

import service.ServiceLocator;
import config.ConfigService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import strings.StringUtils;

/**
 * Singleton repository. It implements INotifyHandler so that VerifyRepository can pass
 * notification codes to handleNotify, and it uses getEventBus() from BaseRepository to publish
 * change events.
 */
public class SelfRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = "SelfRepository";

    /**
     * Volatile, so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile SelfRepository sInstance;
    /**
     * Starts as true and goes back to true on logout. After that, only setIsGuideCompleted changes
     * it.
     */
    private boolean mIsGuideCompleted = true;
    /**
     * Stays false until setIsGuideCompleted is called and goes back to false on logout, so callers
     * can tell the default true apart from a value that was actually set.
     */
    private boolean mIsGuideCompletedSynced;
    /**
     * Null before the first successful refreshMusicList and after logout. musicDelete edits this
     * list in place, and the same instance is what SelfMusicListChangedEvent carries, so
     * subscribers see those edits.
     */
    private List<ListBean.MusicBean> mMusicList;
    /**
     * Static and written from the IM message callback for every message whose sender ID is
     * non-empty. onLogout does not clear it, so it can still hold a sender from an earlier
     * session.
     */
    private static long lastMsgUserId;

    /**
     * Runs once through getInstance. Every listener and bus registration below happens here, so no
     * IM, MQTT or proxy event reaches this class until the instance has been created.
     */
    private SelfRepository() {
        // This listener covers group dismissal, being kicked from a group, self joining a group
        // and incoming messages; each group case ends in a fresh family-ID lookup.
        DataCenter.getInstance().getIMSDK().addListener(new IImSDK.IMSDKEventListenerAdapter() {
            @SuppressLint("CheckResult")
            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                // Leaving a group through dismissal can change which family the user belongs to,
                // so the family ID is fetched again. A failure is only logged, and the cached
                // value stays as it was.
                super.onGroupDismissed(groupID, opUser);
                getSelfFamilyIdFromServer()
                        .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "getSelfFamilyIdFromServer failed"));
            }

            @SuppressLint("CheckResult")
            @Override
            public void onKickOffFromGroup(String groupID) {
                super.onKickOffFromGroup(groupID);
                // Same refresh as for dismissal. The group ID is not checked, so any kick triggers
                // a lookup.
                getSelfFamilyIdFromServer()
                        .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "getSelfFamilyIdFromServer failed"));
            }

            @SuppressLint("CheckResult")
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupID, memberList);
                // Entering the configured world chat room never triggers a family refresh. Every
                // other group is checked for the self user below.
                if (Objects.equals(MoLiaoRepository.getInstance().getConfigFromLocal().getWorldChatRoom(), groupID)) {
                    // 进入的是世界聊天室，不检测
                    return;
                }
                // Calls the static accessor because the callback can only run after construction
                // has finished, by which point sInstance is set.
                TUser self = getInstance().getSelfUserInfoFromLocal();
                // Without a cached self user there is no ID to compare against, so the event is
                // ignored.
                if (self == null) {
                    return;
                }
                long selfId = self.getUserId();
                // Refreshes at most once per callback: the method returns on the first member
                // whose IM ID converts to the self user ID. Joins by other users are ignored.
                for (V2TIMGroupMemberInfo info : memberList) {
                    long userId = IDConverterUtil.getUserIdByIMId(info.getUserID());
                    if (userId == selfId) {
                        getSelfFamilyIdFromServer()
                                .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "getSelfFamilyIdFromServer failed"));
                        return;
                    }
                }
            }

            @Override
            public void onMessageReceived(V2TIMMessage msg) {
                super.onMessageReceived(msg);
                // Any exception from reading or converting the sender ID is caught and logged, so
                // a bad ID only skips the update of lastMsgUserId.
                try {
                    if (msg != null && msg.getUserID() != null && !StringUtils.isEmpty(msg.getUserID())) {
                        setLastMsgUserId(IDConverterUtil.getUserIdByIMId(msg.getUserID()));
                    }
                } catch (Exception e) {
                    Log.e("新消息", "用户ID为空 ");
                }
            }
        });
        // Registers as a notify handler so VerifyRepository passes notification codes and payloads
        // to handleNotify.
        VerifyRepository.getInstance().addNotifyHandler(this);
        // These bus registrations deliver the proxy and repository events to the @Subscribe
        // methods below. Most of those relay the event on this repository's own bus.
        SelfInfoProxy.getInstance().getEventBus().register(this);
        SelfToneProxy.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
        VoiceRoomRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Double-checked locking: the unsynchronized read keeps later calls cheap, and the second
     * check inside the lock stops two threads from each building an instance.
     */
    public static SelfRepository getInstance() {
        if (sInstance == null) {
            synchronized (SelfRepository.class) {
                if (sInstance == null) {
                    sInstance = new SelfRepository();
                }
            }
        }
        return sInstance;
    }

    public static String getTag() {
        return TAG;
    }

    public static void setLastMsgUserId(long lastMsgUserId) {
        SelfRepository.lastMsgUserId = lastMsgUserId;
    }

    /**
     * After the server confirms the binding, the new phone number is written into the cached self
     * info on the main thread. The call returns true even when there is no cached info to update.
     */
    public Single<Boolean> bindPhone(String phone, String code) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api.bindPhone(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .map(ignored -> {
                    SelfInfo.Info info = getSelfInfoFromLocal();
                    if (info == null) {
                        return true;
                    }
                    info.setPhone(phone);
                    SelfInfoProxy.getInstance().setInfo(info);
                    return true;
                });
    }

    /**
     * Once the server call succeeds, type 0, 1 and 2 set the WeChat, QQ and Weibo bound flag on
     * the cached info, which is then saved back. The server Optional is passed through unchanged.
     */
    public Single<Optional> bindTripartite(Integer type, String openId, String accessToken) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api.bindTripartite(type, openId, accessToken)
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> {
                    SelfInfo.Info info = SelfInfoProxy.getInstance().getInfo();
                    if (info != null) {
                        // Checked only when cached info exists, so an unknown type raises nothing
                        // when nobody is logged in locally.
                        switch (type) {
                            case 0: {
                                info.setBindWechat(true);
                                break;
                            }
                            case 1: {
                                info.setBindQQ(true);
                                break;
                            }
                            case 2: {
                                info.setBindWeibo(true);
                                break;
                            }
                            default: {
                                // Reached only after the server call has already succeeded. The
                                // message carries the openId, not the type.
                                throw new Error("Wrong third type: " + openId);
                            }
                        }
                        SelfInfoProxy.getInstance().setInfo(info);
                    }
                    return o;
                });
    }

    /**
     * Only the server call; the repository changes no local state and posts no event for it.
     */
    public Single<Optional> cancelCollectVoiceRoom(long roomId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.collectCancel(roomId);
    }


    /**
     * Runs identity certification in four steps. It requests a certify ID using the device meta
     * infos, runs face verification on the top activity, asks the server to verify that ID with
     * the restart flag, and then marks the cached self user as certified and persists it. A
     * failure at any step ends the chain with that step's error.
     */
    public Single<Optional> certify(String certifyName, String certifyNumber, String bizCode, String extInfo, boolean restart) {
        return Api.id(ZIMFacade.getMetaInfos(Utils.getApp()), certifyName, certifyNumber, bizCode, extInfo)
                .flatMap(
                        certifyIdBean -> Single.<Boolean>create(emitter -> {
                                    // A new facade is built for each attempt, on the activity that
                                    // is on top when the Single subscribes.
                                    ZIMFacade facade = ZIMFacadeBuilder.create(com.blankj.utilcode.util.ActivityUtils.getTopActivity());
                                    facade.verify(certifyIdBean.getCertifyId(), true, response -> {
                                        // A null response is treated as the generic authentication
                                        // failure.
                                        if (response == null) {
                                            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                                        } else {
                                            // Only 1000 lets the chain go on to server
                                            // verification. 1001, 2002, 2003 and 1003 each map to
                                            // their own localized message, and every other code
                                            // maps to the generic failure message; all errors use
                                            // ApiException code 1.
                                            switch (response.code) {
                                                case 1000:
                                                    emitter.onSuccess(true);
                                                    break;
                                                case 1001:
                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_SYS_ERROR)));
                                                    break;
                                                case 2002:
                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_NET_ERROR)));
                                                    break;
                                                case 2003:
                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_DEVICE_TIME_ERROR)));
                                                    break;
                                                case 1003:
                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_canceled)));
                                                    break;
                                                default:
                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                                                    break;
                                            }
                                        }
                                        return true;
                                    });
                                })
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .flatMap(ok -> Api.verify(certifyIdBean.getCertifyId(), restart))
                                .flatMap(optional -> {
                                    // With no cached self user, the server's result is returned as
                                    // is and nothing is persisted.
                                    TUser user = getSelfUserInfoFromLocal();
                                    if (user == null) {
                                        return Single.just(optional);
                                    }
                                    // Mutates the cached TUser in place before persisting it, so
                                    // readers of SelfInfoProxy see the flag even before
                                    // addOrUpdateList completes.
                                    user.setIsCertified(true);
                                    return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(user))
                                            .map(ok -> optional);
                                })
                );
    }

    /**
     * Uses the same id endpoint as certify but passes null as the first argument and has no
     * face-verification or local-update step. It returns the IDBean directly.
     */
    public Single<IDBean> certifyByArtificial(String certifyId, String certifyName, String bizCode, String extInfo) {
        return Api.id(null, certifyId, certifyName, bizCode, extInfo);
    }

    /**
     * Passes the server result straight through; no cache is touched.
     */
    public Single<CertifyStateBean> certifyState() {
        return Api.certifyState();
    }

    public Single<CertifyTypeBean> certifyType(Integer dostore) {
        return Api.certifyType(dostore);
    }

    /**
     * Mirrors bindPhone: after the server accepts the change, the cached phone is updated on the
     * main thread, and the call returns true even with no cached info.
     */
    public Single<Boolean> changePhone(String phone, String code, String password) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api.changePhone(phone, code, password)
                .observeOn(AndroidSchedulers.mainThread())
                .map(ignored -> {
                    SelfInfo.Info info = getSelfInfoFromLocal();
                    if (info == null) {
                        return true;
                    }
                    info.setPhone(phone);
                    SelfInfoProxy.getInstance().setInfo(info);
                    return true;
                });
    }

    /**
     * Only the server call; the collected list is not cached here.
     */
    public Single<Optional> collectVoiceRoom(long roomId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.collect(roomId);
    }

    public Single<Optional> deletePhoto(List<Long> photoIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api.delete(photoIds);
    }

    /**
     * After the server accepts the focus change, a FocusChangedEvent carrying the user ID and type
     * is posted on the main thread. No cache is updated here.
     */
    public Single<Boolean> focus(long userId, int type) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.focus(userId, type)
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> {
                    getEventBus().post(new FocusChangedEvent(userId, type));
                    return true;
                });
    }

    public Single<BindPhoneState> getBindPhoneState() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.getBindPhoneState();
    }

    /**
     * Combines server ownership data with the voice config. Each owned item is matched to its
     * dress definition by item ID, and the result keeps the type, end time and in-use flag.
     */
    public Single<List<VoiceDressBagItemBean>> getDressBagItems(int type) {
        return VoiceRepository.getInstance().getConfigPreferLocal()
                .flatMap(config -> com.evdarex.datacenter.http.modules.base.user.dress.Api.list(type)
                        .map(listBean -> {
                            List<VoiceDressBagItemBean> items = new ArrayList<>();
                            for (com.evdarex.datacenter.http.modules.base.user.dress.beans.ListBean.ItemBean item : listBean.getItems()) {
                                VoiceDressBagItemBean dressBagItemBean = new VoiceDressBagItemBean();
                                dressBagItemBean.setType(item.getType());
                                dressBagItemBean.setEndTime(item.getEndTime());
                                dressBagItemBean.setIsInUse(item.getIsInUse());
                                ConfigBean.DressBean dress = config.getDressById(item.getItemId());
                                // An item ID missing from the config is logged and skipped, so the
                                // result can be shorter than the server's item list.
                                if (dress == null) {
                                    CommonUtils.logError(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                                    continue;
                                }
                                dressBagItemBean.setDress(dress);
                                items.add(dressBagItemBean);
                            }
                            return items;
                        }));
    }

    public boolean getIsGuideCompleted() {
        return mIsGuideCompleted;
    }

    /**
     * True once setIsGuideCompleted has been called in this session, false again after logout.
     */
    public boolean getIsGuideCompletedSynced() {
        return mIsGuideCompletedSynced;
    }

    /**
     * Instance accessor for the static value written by the IM message callback.
     */
    public long getLastMsgUserId() {
        return lastMsgUserId;
    }

    /**
     * Returns the live cached list or null, not a copy, so changes made by the caller show up in
     * the cache.
     */
    public List<ListBean.MusicBean> getMusicList() {
        return mMusicList;
    }

    public Single<MyChatPrice> getMyChatPrice(Long cursor) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getMyChatPrice(cursor);
    }

    public Single<CouponInfo> getMyCoupon(Long cursor) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getMyCoupon(cursor);
    }

    public Single<Integer> getMyFreeMsgNum() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getMyFreeMsgNum();
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean> getPhotoInfo(long photoId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api.info(photoId);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean> getPhotoList(int page, int pageSize, long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api.list(page, pageSize, userId);
    }

    public Single<com.evdarex.datacenter.http.modules.base.user.alipay.beans.InfoBean> getSelfAliPayInfo() {
        return com.evdarex.datacenter.http.modules.base.user.alipay.Api.info();
    }

    public Single<LogsBean> getSelfBagLogs(Long cursor) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getBagLogs(cursor);
    }

    /**
     * Needs cached self info for the user ID. Without it, the Single fails at once with
     * ApiException code 1 and makes no request.
     */
    public Single<LevelDetailBean> getSelfCharmLevelDetail() {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        return UserRepository.getInstance().getUserCharmLevelDetail(info.getUserId());
    }

    public Single<LogsBean> getSelfCoinLogs(int type, Long cursor, Integer pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getLogs(type, cursor, pageSize);
    }

    public Single<LogsBean> getSelfCoinLogs(int coinId, String category, String startTime, String endTime,Long lastId,Integer pageSize){
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getLogs(coinId,category,startTime,endTime,lastId,pageSize);
    }

    public Single<CoinLogsSum> getSelfCoinLogsSum(int coinId, String category, String startTime, String endTime) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getSelfCoinLogsSum(coinId, category, startTime, endTime);
    }

    /**
     * Only coin ID 1 is mirrored into the cached diamond count. For example, a result of 50 for
     * coin 1 sets the diamond cache to 50, while any other coin ID is returned without being
     * cached. The update runs on the main thread.
     */
    public Single<CoinNumBean> getSelfCoinNum(int coinId) {
        return com.evdarex.datacenter.http.modules.base.user.account.Api.getCoinNum(coinId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    if (result != null && coinId == 1) {
                        SelfInfoProxy.getInstance().setDiamond(result.getNum());
                    }
                    return result;
                });
    }

    public Single<CollectListBean> getSelfCollectVoiceRooms(Long cursor, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.collectList(cursor, pageSize);
    }

    /**
     * Reads the cached diamond value, which handleNotify and getSelfCoinNum(1) keep current. It
     * makes no request.
     */
    public long getSelfDiamondNum() {
        return SelfInfoProxy.getInstance().getDiamond();
    }

    public Single<ExchangeLogsBean> getSelfExchangeLogs(Long cursor, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.exchangeLogs(cursor, pageSize);
    }

    /**
     * Local-only read; it may be null before the extend info has been loaded.
     */
    public TUserExtendInfo getSelfExtendUserInfoFromLocal() {
        return SelfInfoProxy.getInstance().getUserExtendInfo();
    }

    /**
     * Looks up the extend info for a single ID and returns element 0 of the result list. It fails
     * with ApiException code 1 when there is no cached self info.
     */
    public Single<TUserExtendInfo> getSelfExtendUserInfoFromServer() {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        return UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(info.getUserId()))
                .map(tUserExtendInfos -> tUserExtendInfos.get(0));
    }

    /**
     * Null means the cache holds no family, either because nothing has been fetched yet or because
     * the last lookup found no membership.
     */
    public Long getSelfFamilyIdFromLocal() {
        return SelfInfoProxy.getInstance().getFamilyId();
    }

    /**
     * Also called from the IM group callbacks. Both outcomes are written to SelfInfoProxy on the
     * main thread before the Optional is emitted.
     */
    public Single<Optional> getSelfFamilyIdFromServer() {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.id(Collections.singletonList(info.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .map(idBean -> {
                    // An empty user list means the self user has no family, so the cached ID is
                    // cleared to null and an empty Optional is emitted.
                    if (idBean.getUsers().isEmpty()) {
                        SelfInfoProxy.getInstance().setFamilyId(null);
                        return Optional.empty();
                    } else {
                        // Only the first entry is read; the request holds exactly one user ID.
                        long familyId = idBean.getUsers().get(0).getFamilyId();
                        SelfInfoProxy.getInstance().setFamilyId(familyId);
                        return Optional.of(familyId);
                    }
                });
    }

    /**
     * Resolves the self ID from the cache when possible, falling back to the server, before it
     * asks for the fans page.
     */
    public Single<List<TUser>> getSelfFansList(Long cursor, int pageSize) {
        return getSelfInfoPreferLocal()
                .flatMap(selfInfo -> UserRepository.getInstance().getFansList(selfInfo.getUserId(), cursor, pageSize));
    }

    public long getSelfFirstRechargeDiscountDeadlineFromLocal() {
        return SelfInfoProxy.getInstance().getFirstRechargeDiscountDeadline();
    }

    /**
     * The deadline returned by the server replaces the cached one on the main thread and is also
     * emitted. handleNotify can later reset it to 0 after a payment notification.
     */
    public Single<Long> getSelfFirstRechargeDiscountDeadlineFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.unPurchaseDiscountDeadline()
                .observeOn(AndroidSchedulers.mainThread())
                .map(it -> {
                    SelfInfoProxy.getInstance().setFirstRechargeDiscountDeadline(it.getDeadline());
                    return it.getDeadline();
                });
    }

    public Single<FocusInfoBean> getSelfFocusInfo() {
        return getSelfInfoPreferLocal()
                .flatMap(selfInfo -> UserRepository.getInstance().getFocusInfo(selfInfo.getUserId()));
    }

    public Single<List<TUser>> getSelfFocusesList(Long cursor, int pageSize) {
        return getSelfInfoPreferLocal()
                .flatMap(selfInfo -> UserRepository.getInstance().getFocusesList(selfInfo.getUserId(), cursor, pageSize));
    }

    public Single<LoginInfoBean> getSelfIMInfoFromServer() {
        return com.evdarex.datacenter.http.modules.business.im.iminfo.Api.loginInfo();
    }

    public SelfInfo.Info getSelfInfoFromLocal() {
        return SelfInfoProxy.getInstance().getInfo();
    }

    /**
     * Switches to the main thread first, so that saveSelfInfo writes the proxies on that thread.
     */
    public Single<SelfInfo.Info> getSelfInfoFromServer() {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api.userInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::saveSelfInfo);
    }

    /**
     * Returns the cached info without a request when it exists. Otherwise it goes through
     * getSelfInfoFromServer, which also fills the cache.
     */
    public Single<SelfInfo.Info> getSelfInfoPreferLocal() {
        SelfInfo.Info info = SelfInfoProxy.getInstance().getInfo();
        if (info != null) {
            return Single.just(info);
        }
        return getSelfInfoFromServer();
    }

    public Single<LevelDetailBean> getSelfLevelDetail() {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        return UserRepository.getInstance().getUserLevelDetail(info.getUserId());
    }

    /**
     * From the rooms the user manages, keeps only the first room whose owner ID equals the self
     * ID. When there is no such room, the bean is returned with its room left unset, not an error.
     */
    public Single<SelfOwnerVoiceRoomBean> getSelfOwnerVoiceRoom() {
        return getSelfInfoPreferLocal()
                .flatMap(selfInfo -> VoiceRepository.getInstance().getUserManageRoomList(selfInfo.getUserId())
                        .map(ownBean -> {
                            SelfOwnerVoiceRoomBean ownerVoiceRoomBean = new SelfOwnerVoiceRoomBean();
                            for (OwnBean.RoomBean roomBean : ownBean.getRooms()) {
                                if (roomBean.getOwnerId() == selfInfo.getUserId()) {
                                    ownerVoiceRoomBean.setRoom(roomBean);
                                    break;
                                }
                            }
                            return ownerVoiceRoomBean;
                        }));
    }

    public Single<RatingBean> getSelfRating() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.mine.Api.rating();
    }

    public String getSelfTokenFromLocal() {
        return SelfInfoProxy.getInstance().getToken();
    }

    public TUser getSelfUserInfoFromLocal() {
        return SelfInfoProxy.getInstance().getUserInfo();
    }

    /**
     * Always calls the server for the user row, even when a cached TUser exists. The self info is
     * only used to get the ID.
     */
    public Single<TUser> getSelfUserInfoFromServer() {
        return getSelfInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(info -> UserRepository.getInstance().getUserInfoFromServer(info.getUserId()));
    }

    /**
     * Returns the cached TUser if there is one, otherwise makes the server round trip through
     * getSelfUserInfoFromServer.
     */
    public Single<TUser> getSelfUserInfoPreferLocal() {
        TUser user = getSelfUserInfoFromLocal();
        if (user == null) {
            return getSelfUserInfoFromServer();
        }
        return Single.just(user);
    }

    public InfoBean getSelfVipInfoFromLocal() {
        return SelfInfoProxy.getInstance().getVip();
    }

    /**
     * Fetches the VIP info for the resolved self user and caches it. The second observeOn keeps
     * the cache write on the main thread whichever thread getUserVipInfo emits on.
     */
    public Single<Optional> getSelfVipInfoFromServer() {
        return getSelfUserInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(user -> UserRepository.getInstance().getUserVipInfo(user.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .map(vipInfoOptional -> {
                    // A present Optional is cached as InfoBean, and an absent one clears the cache
                    // to null so isSelfVip then returns false.
                    SelfInfoProxy.getInstance().setVip(vipInfoOptional.isPresent() ? (InfoBean) vipInfoOptional.get() : null);
                    return vipInfoOptional;
                });
    }

    /**
     * Builds the gift bag from the gift IDs in the voice config and the per-item counts from the
     * server. The Object[] pair carries the config and the count list together into the next map
     * step.
     */
    public Single<List<BagItemBean>> getSelfVoiceBagItems() {
        return VoiceRepository.getInstance().getConfigPreferLocal()
                .flatMap(config -> {
                    List<Long> ids = new ArrayList<>();
                    for (ConfigBean.GiftBean giftBean : config.getGifts()) {
                        ids.add(giftBean.getGiftId());
                    }
                    // With no gifts in the config, the count request is skipped and an empty list
                    // goes forward, so the result is an empty bag.
                    if (ids.size() == 0) {
                        return Single.just(new Object[]{config, new ArrayList<ItemsNumBean.ItemNumBean>()});
                    }
                    return com.evdarex.datacenter.http.modules.base.user.bags.Api.getItemsNum(ids)
                            .map(itemsNumBean -> new Object[]{config, Arrays.asList(itemsNumBean.getItems())});
                })
                .map(os -> {
                    ConfigBean config = (ConfigBean) os[0];
                    // Index 1 holds a List of ItemNumBean in both branches above: the empty
                    // ArrayList or the Arrays.asList of the server items.
                    List<ItemsNumBean.ItemNumBean> itemNumBeans = (List<ItemsNumBean.ItemNumBean>) os[1];
                    List<BagItemBean> bagItems = new ArrayList<>();
                    for (ItemsNumBean.ItemNumBean itemNumBean : itemNumBeans) {
                        // Zero counts are dropped. For example, counts {id 5: 2, id 7: 0} give one
                        // BagItemBean for gift 5 with num 2, provided that the config defines gift
                        // 5.
                        if (itemNumBean.getNum() > 0) {
                            ConfigBean.GiftBean gift = config.getGiftById(itemNumBean.getId());
                            // A counted ID missing from the config is logged and left out, not
                            // treated as an error.
                            if (gift == null) {
                                CommonUtils.logError(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                continue;
                            }
                            BagItemBean bagItem = new BagItemBean();
                            bagItem.setGift(gift);
                            bagItem.setNum(itemNumBean.getNum());
                            bagItems.add(bagItem);
                        }
                    }
                    return bagItems;
                });
    }

    /**
     * Returns every room the self user manages, unfiltered, unlike getSelfOwnerVoiceRoom.
     */
    public Single<OwnBean> getSelfVoiceRooms() {
        return getSelfInfoPreferLocal()
                .flatMap(selfInfo -> VoiceRepository.getInstance().getUserManageRoomList(selfInfo.getUserId()));
    }

    public Single<TaskLogBean> getTaskLog(Long cursor, int pageSize) {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.taskLog(cursor, pageSize);
    }

    public Single<StateBean> getTaskState() {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.state();
    }

    public Single<com.evdarex.datacenter.http.modules.base.user.task.beans.ListBean> getTasklist() {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.list();
    }

    public Single<TodayItemInfo> getToday(int type) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getToday(type);
    }

    /**
     * Read straight from SelfToneProxy, which refreshToneList fills. When a default tone is
     * configured, it sits at index 0 with ID 0.
     */
    public List<ToneBean> getTones() {
        return SelfToneProxy.getInstance().getTones();
    }

    public ToneBean getUsedTone() {
        return SelfToneProxy.getInstance().getUsedTone();
    }

    public Single<WeChatBuLog> getWechatBuyList(Long cursor) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getWechatBuyList(cursor);
    }

    /**
     * Follows the same face-verification flow as certify but starts from the gift-risk certify-ID
     * endpoint. After verification succeeds, it reports the certify ID through
     * reportRiskDialogAction. The cached user's flags are not changed.
     */
    public Single<Optional> giftRiskCertify(String certifyName, String certifyNumber) {
        return Api.giftCertifyId(ZIMFacade.getMetaInfos(Utils.getApp()), certifyName, certifyNumber)
                .flatMap(
                        certifyIdBean -> Single.<Boolean>create(emitter -> {
                                    ZIMFacade facade = ZIMFacadeBuilder.create(com.blankj.utilcode.util.ActivityUtils.getTopActivity());
                                    facade.verify(certifyIdBean.getCertifyId(), true, response -> {
                                        if (response == null) {
                                            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                                        } else {
                                            // Same code mapping as in certify: only 1000 continues
                                            // to the report call, and every other code ends the
                                            // chain with an ApiException of code 1.
                                            switch (response.code) {
                                                case 1000:
                                                    emitter.onSuccess(true);
                                                    break;
                                                case 1001:
                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_SYS_ERROR)));
                                                    break;
                                                case 2002:
                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_NET_ERROR)));
                                                    break;
                                                case 2003:
                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_DEVICE_TIME_ERROR)));
                                                    break;
                                                case 1003:
                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_canceled)));
                                                    break;
                                                default:
                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                                                    break;
                                            }
                                        }
                                        return true;
                                    });
                                })
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .flatMap(ok -> com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.reportRiskDialogAction(certifyIdBean.getCertifyId()))
                );
    }

    /**
     * Handles two notification codes pushed by VerifyRepository; all other codes are ignored.
     */
    @SuppressLint("CheckResult")
    @Override
    public void handleNotify(int code, MQTTEvent msg) {
        if (code == 1018) {
            // The payload text is parsed with Gson as UserCoinNumChangedNotify. Only coin ID 1
            // updates the cached diamond count, which matches getSelfCoinNum.
            UserCoinNumChangedNotify info = new Gson().fromJson(msg.getMessage(), UserCoinNumChangedNotify.class);
            if (info.getData().getCoinId() == 1) {
                SelfInfoProxy.getInstance().setDiamond(info.getData().getNum());
            }
        } else if (code == 1001011) {
            TUser selfUser = getSelfUserInfoFromLocal();
            if (selfUser == null) {
                // Without a cached self user, the method returns before the deadline reset and
                // before the event, so nothing is posted.
                return;
            }
            // 首充活动过期时间置为0
            SelfInfoProxy.getInstance().setFirstRechargeDiscountDeadline(0L);
            if (!selfUser.getIsCharged()) {
                // The cached TUser is changed in place, and a copy made with the TUser constructor
                // is what gets persisted. A persist failure is only logged.
                selfUser.setIsCharged(true);
                UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(new TUser(selfUser)))
                        .subscribe(Functions.emptyConsumer(), e -> {
                            Log.e(TAG, "addOrUpdateList exception", e);
                        });
            }
            // Posted on every such notification, including when the user was already marked as
            // charged.
            getEventBus().post(new PaySuccessEvent());
        }
    }

    /**
     * Loads the full dress bag for the type and scans it linearly for the item ID, so each call
     * makes the same requests as getDressBagItems.
     */
    public Single<Boolean> haveDress(int type, long itemId) {
        return getDressBagItems(type)
                .map(items -> {
                    for (VoiceDressBagItemBean item : items) {
                        if (item.getDress().getItemId() == itemId) {
                            return true;
                        }
                    }
                    return false;
                });
    }

    public Single<IsFocusBean> isFocus(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.isFocus(userIds);
    }

    public void isNeedCertify() {
        // The value returned by the API call is not used, and the method returns nothing.
        com.evdarex.datacenter.http.modules.base.user.certify.Api.isNeedCertify();
    }

    /**
     * All three conditions must hold: cached VIP info exists, its level is above 0, and its expire
     * time is strictly later than the server time. For example, vip 2 with expireTime 1000 and
     * server time 900 gives true, while expireTime 900 gives false.
     */
    public boolean isSelfVip() {
        InfoBean vipInfo = getSelfVipInfoFromLocal();
        return vipInfo != null
                && vipInfo.getVip() > 0
                && vipInfo.getExpireTime() > CommonRepository.getInstance().getServerTime();
    }

    public boolean isToneOpened() {
        return SelfToneProxy.getInstance().isToneOpened();
    }

    /**
     * A null argument leaves that field unchanged in the local cache. When both arguments are
     * null, the call fails with ApiException code 2 without making a request.
     */
    public Single<Boolean> modifySelfExtend(String hometown, List<Long> attributes) {
        if (hometown == null && attributes == null) {
            return Single.error(new ApiException(2, Utils.getApp().getString(R.string.datacenter_http_code_params_error)));
        }
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api.extendModify(hometown, attributes)
                .flatMap(ok -> {
                    TUserExtendInfo userExtendInfo = getSelfExtendUserInfoFromLocal();
                    if (userExtendInfo == null) {
                        // With no cached extend info there is nothing to patch, and success is
                        // reported anyway.
                        return Single.just(true);
                    }
                    if (hometown != null) {
                        userExtendInfo.setHometown(hometown);
                    }
                    if (attributes != null) {
                        // The boxed list is copied into the primitive long[] that setAttributes
                        // takes, keeping the same order.
                        long[] newAttributes = new long[attributes.size()];
                        for (int i = 0, size = attributes.size(); i < size; ++i) {
                            newAttributes[i] = attributes.get(i);
                        }
                        userExtendInfo.setAttributes(newAttributes);
                    }
                    // The result comes from the proxy's addOrUpdateList, so a failure to persist
                    // locally fails the whole Single even though the server already accepted the
                    // change.
                    return UserExtendInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(userExtendInfo));
                });
    }

    /**
     * Uploads the file, sends only the returned portrait string through modifySelfUserInfo with
     * every other field null, and then stores that string as the file's path.
     */
    public Single<Boolean> modifySelfPortrait(UploadFile portraitFile) {
        return ServiceLocator.get(Uploader.class)
                .upload(portraitFile, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(portrait -> modifySelfUserInfo(null, portrait, null, null, null, null, null, null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(ok -> {
                            // The path changes only after both the upload and the profile update
                            // have succeeded. If either fails, the UploadFile keeps its old path.
                            portraitFile.setPath(portrait);
                            return ok;
                        })
                );
    }

    /**
     * Replaces the whole tag list on the cached extend info after the server accepts it. With no
     * cached extend info, it returns true without persisting anything.
     */
    public Single<Boolean> modifySelfTags(List<String> tags) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api.extendModifyTag(tags)
                .flatMap(ok -> {
                    TUserExtendInfo userExtendInfo = getSelfExtendUserInfoFromLocal();
                    if (userExtendInfo == null) {
                        return Single.just(true);
                    }
                    userExtendInfo.setTags(tags);
                    return UserExtendInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(userExtendInfo));
                });
    }

    /**
     * After the server accepts the update, only the non-null arguments are copied onto the cached
     * TUser, which is then persisted. Null means the field is left unchanged.
     */
    public Single<Boolean> modifySelfUserInfo(String nickName, String portrait, Integer gender, String sign, String region, Long birthday, String job, Integer star) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api.updateUserInfo(nickName, portrait, gender, sign, region, birthday, job, star)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ok -> {
                    TUser tUser = getSelfUserInfoFromLocal();
                    // With no cached self user, success is reported and no local row is updated.
                    if (tUser == null) {
                        return Single.just(true);
                    }
                    if (nickName != null) {
                        tUser.setNickName(nickName);
                    }
                    if (portrait != null) {
                        tUser.setPortrait(portrait);
                    }
                    if (gender != null) {
                        tUser.setGender(gender);
                    }
                    if (sign != null) {
                        tUser.setSign(sign);
                    }
                    if (region != null) {
                        tUser.setRegion(region);
                    }
                    if (birthday != null) {
                        tUser.setBirthday(birthday);
                    }
                    if (job != null) {
                        tUser.setJob(job);
                    }
                    if (star != null) {
                        tUser.setStar(star);
                    }
                    // Changes the cached TUser in place before persisting, so the result reflects
                    // whether the local write succeeded.
                    return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(tUser));
                });
    }

    public Single<Optional> movePhoto(long photoId, int step) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api.move(photoId, step);
    }

    /**
     * After the server deletes the track, the first matching entry is removed from the in-memory
     * list and the same list instance is posted. If the list is null or has no match, no event is
     * posted. There is no observeOn, so this runs on the thread the API emits on.
     */
    public Single<Optional> musicDelete(long musicId) {
        return com.evdarex.datacenter.http.modules.base.user.music.Api.musicDelete(musicId)
                .map(ok -> {
                    if (mMusicList != null) {
                        for (int i = 0, size = mMusicList.size(); i < size; ++i) {
                            ListBean.MusicBean music = mMusicList.get(i);
                            if (music.getId() == musicId) {
                                mMusicList.remove(i);
                                getEventBus().post(new SelfMusicListChangedEvent(mMusicList));
                                // The break is required: it stops the loop right after remove(i),
                                // so the shifted indices and the stale size are never used.
                                break;
                            }
                        }
                    }
                    return ok;
                });
    }

    /**
     * Uploads the audio file, registers it with the lyric, name and cursor, and stores the
     * returned string as the file's path. A music-list refresh is then started without waiting for
     * it, so the result can arrive before the list event.
     */
    @SuppressLint("CheckResult")
    public Single<Optional> musicUpload(UploadFile musicFile, String lyric, String name, int cursor, Uploader.UploadProgressListener listener) {
        return ServiceLocator.get(Uploader.class)
                .upload(musicFile, listener)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(music -> com.evdarex.datacenter.http.modules.base.user.music.Api.musicUpload(lyric, name, cursor, music)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(result -> {
                            musicFile.setPath(music);
                            refreshMusicList()
                                    .subscribe(Functions.emptyConsumer(), e -> {
                                        Log.e(TAG, "refreshMusicList exception", e);
                                    });
                            return result;
                        })
                );
    }

    /**
     * Re-posts the proxy's event on this repository's bus, so subscribers only need to register
     * here. The relay methods below work the same way.
     */
    @Subscribe
    public void onFirstRechargeDiscountDeadlineChanged(FirstRechargeDiscountDeadlineChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Runs on the main thread after login and reloads both the music and the tone lists. Each
     * reload fails on its own and is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onLogin(LoginEvent event) {
        refreshMusicList()
                .subscribe(Functions.emptyConsumer(), e -> {
                    Log.e(TAG, "refreshMusicList exception", e);
                });
        refreshToneList()
                .subscribe(Functions.emptyConsumer(), e -> {
                    Log.e(TAG, "get tone list exception", e);
                });
    }

    /**
     * Resets the session state: clears the music list and posts the null list, restores the guide
     * defaults, stops location collection, and empties the tones with a new list rather than null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mMusicList = null;
        mIsGuideCompleted = true;
        mIsGuideCompletedSynced = false;
        getEventBus().post(new SelfMusicListChangedEvent(mMusicList));
        stopCollectLocation();
        SelfToneProxy.getInstance().setTones(new ArrayList<>());
    }

    @Subscribe
    public void onSelfDiamondChanged(SelfDiamondChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfFamilyIdChanged(SelfFamilyIdChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfInfoChanged(SelfInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfUserExtendInfoChanged(SelfUserExtendInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onToneAdded(ToneAddedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onToneOpenedChanged(ToneOpenedChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onToneRemoved(ToneRemovedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onToneSetted(ToneSettedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onToneUpdated(ToneUpdatedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Keeps the self extend-info cache in line with bulk updates from other repositories by
     * copying the first entry whose user ID matches the self ID. It does nothing when there is no
     * cached self info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoChanged(UserExtendInfoChangedEvent event) {
        SelfInfo.Info selfInfo = getSelfInfoFromLocal();
        if (selfInfo == null) {
            return;
        }
        long selfId = selfInfo.getUserId();
        for (TUserExtendInfo userExtendInfo : event.getData()) {
            if (userExtendInfo.getUserId() == selfId) {
                SelfInfoProxy.getInstance().setUserExtendInfo(userExtendInfo);
                break;
            }
        }
    }

    /**
     * Does the same for user rows: the first entry matching the self ID replaces the cached self
     * TUser.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        SelfInfo.Info selfInfo = getSelfInfoFromLocal();
        if (selfInfo == null) {
            return;
        }
        long selfId = selfInfo.getUserId();
        for (TUser user : event.getData()) {
            if (user.getUserId() == selfId) {
                SelfInfoProxy.getInstance().setUserInfo(user);
                break;
            }
        }
    }

    @Subscribe
    public void onVipChanged(VipChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Leaving a voice room always turns tone playback off. setIsToneOpened works locally, so the
     * error handler is there only to give the Single a consumer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onVoiceRoomLeaved(VoiceRoomLeavedEvent event) {
        setIsToneOpened(false)
                .subscribe(Functions.emptyConsumer(), e -> {
                    Log.e(TAG, "setIsToneOpened exception", e);
                });
    }

    public Single<IdBean> realArtificial(String biz, int step) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.Api.artificial(biz, step);
    }

    public Single<CertifyStateBean> realCertifyState() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.Api.realCertifyState();
    }

    /**
     * Runs a face-verification flow like certify, but the ID request sends only the meta infos and
     * the server verify call takes only the certify ID. On success, the cached self user is marked
     * as a real person and persisted.
     */
    public Single<Optional> realPersonCertify() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.Api.id(ZIMFacade.getMetaInfos(Utils.getApp()))
                .flatMap(
                        certifyIdBean -> Single.<Boolean>create(emitter -> {
                                    ZIMFacade facade = ZIMFacadeBuilder.create(com.blankj.utilcode.util.ActivityUtils.getTopActivity());
                                    facade.verify(certifyIdBean.getCertifyId(), true, response -> {
                                        if (response == null) {
                                            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                                        } else {
                                            // Same code mapping as in certify: only 1000 reaches
                                            // the server verify step.
                                            switch (response.code) {
                                                case 1000:
                                                    emitter.onSuccess(true);
                                                    break;
                                                case 1001:
                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_SYS_ERROR)));
                                                    break;
                                                case 2002:
                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_NET_ERROR)));
                                                    break;
                                                case 2003:
                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_DEVICE_TIME_ERROR)));
                                                    break;
                                                case 1003:
                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_canceled)));
                                                    break;
                                                default:
                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                                                    break;
                                            }
                                        }
                                        return true;
                                    });
                                })
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .flatMap(ok -> com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.Api.verify(certifyIdBean.getCertifyId()))
                                .flatMap(optional -> {
                                    // With no cached self user, the server result is returned
                                    // without any local write.
                                    TUser user = getSelfUserInfoFromLocal();
                                    if (user == null) {
                                        return Single.just(optional);
                                    }
                                    user.setIsRealPerson(true);
                                    return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(user))
                                            .map(ok -> optional);
                                })
                );
    }

    /**
     * A null cursor and a page size of Integer.MAX_VALUE ask for the whole list in one request.
     * The new list replaces the cache, and the cache is announced with an event.
     */
    public Single<ListBean> refreshMusicList() {
        return com.evdarex.datacenter.http.modules.base.user.music.Api.musicList(null, Integer.MAX_VALUE)
                .map(listBean -> {
                    // Copied into an ArrayList because Arrays.asList is fixed-size, and
                    // musicDelete later removes entries from this list.
                    mMusicList = new ArrayList<>(Arrays.asList(listBean.getMusics()));
                    getEventBus().post(new SelfMusicListChangedEvent(mMusicList));
                    return listBean;
                });
    }

    /**
     * Replaces the cached tones with the full server list, every entry marked as not default, plus
     * an optional configured default tone placed in front.
     */
    public Single<List<ToneBean>> refreshToneList() {
        return com.evdarex.datacenter.http.modules.base.user.tone.Api.list(null, Integer.MAX_VALUE)
                .map(listBean -> {
                    List<ToneBean> tones = new ArrayList<>();
                    boolean isSelfToneInUse = false;
                    for (com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean.ToneBean tone : listBean.getTones()) {
                        if (tone.getIsInUse()) {
                            // Records whether any server tone is in use, which decides whether the
                            // default tone counts as in use.
                            isSelfToneInUse = true;
                        }
                        ToneBean item = new ToneBean();
                        item.setId(tone.getId());
                        item.setName(tone.getName());
                        item.setDuration(tone.getDuration());
                        item.setUrl(tone.getUrl());
                        item.setIsInUse(tone.getIsInUse());
                        item.setIsDefault(false);
                        tones.add(item);
                    }
                    // The default tone is added only when a config exists and its file name
                    // resolves to a non-empty string; otherwise the list holds only server tones.
                    ConfigService.DefaultToneConfig defaultToneConfig = ServiceLocator.get(ConfigService.class).getDefaultToneConfig();
                    if (defaultToneConfig != null) {
                        String url = ServiceLocator.get(DownloadableResources.class).resolveFileName(defaultToneConfig.getFileName());
                        if (!TextUtils.isEmpty(url)) {
                            ToneBean toneBean = new ToneBean();
                            // ID 0 marks the built-in tone, and useTone recognizes it through
                            // isDefault. For example, server tones A (not in use) and B (in use)
                            // give [default (not in use), A, B], and with neither in use the
                            // default is marked in use.
                            toneBean.setId(0L);
                            toneBean.setName(defaultToneConfig.getName());
                            toneBean.setDuration(defaultToneConfig.getDuration());
                            toneBean.setUrl(url);
                            toneBean.setIsInUse(!isSelfToneInUse);
                            toneBean.setIsDefault(true);
                            tones.add(0, toneBean);
                        }
                    }
                    SelfToneProxy.getInstance().setTones(tones);
                    return tones;
                });
    }

    /**
     * The local tone is removed only after the server deletes it; on failure the cache keeps it.
     */
    public Single<Boolean> removeTone(long toneId) {
        return com.evdarex.datacenter.http.modules.base.user.tone.Api.delete(toneId)
                .map(ok -> {
                    SelfToneProxy.getInstance().removeTone(toneId);
                    return true;
                });
    }

    /**
     * Only the server report; the same endpoint is also called at the end of giftRiskCertify.
     */
    public Single<Optional> reportRiskDialogAction(String certifyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.reportRiskDialogAction(certifyId);
    }

    /**
     * The new password goes through CommonUtils.normalizeKey before sending, as in setPassword and
     * updatePassword; the phone and code are sent unchanged.
     */
    public Single<Optional> resetPassword(String phone, String code, String newPassword) {
        return com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api.resetPassword(phone, code, CommonUtils.normalizeKey(newPassword));
    }

    /**
     * Writes the info and user row into SelfInfoProxy synchronously on the caller's thread, then
     * persists the row through UserInfoProxy and emits the info once that write succeeds.
     * getSelfInfoFromServer calls it on the main thread.
     */
    public Single<SelfInfo.Info> saveSelfInfo(UserInfoBean userInfoBean) {
        SelfInfo.Info info = SelfInfo.Info.fromBean(userInfoBean);
        SelfInfoProxy.getInstance().setInfo(info);
        SelfInfoProxy.getInstance().setUserInfo(userInfoBean.toUser());
        return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(userInfoBean.toUser()))
                .map(ok -> info);
    }

    /**
     * Marks the value as synced on every call, even when it is unchanged, but posts
     * IsGuideCompletedChangedEvent only when the value actually flips.
     */
    public void setIsGuideCompleted(boolean isGuideCompleted) {
        mIsGuideCompletedSynced = true;
        if (mIsGuideCompleted == isGuideCompleted) {
            return;
        }
        mIsGuideCompleted = isGuideCompleted;
        getEventBus().post(new IsGuideCompletedChangedEvent(isGuideCompleted));
    }

    /**
     * Only local: the proxy flag is set right away and the Single always emits true, with no
     * server call.
     */
    public Single<Boolean> setIsToneOpened(boolean isToneOpened) {
        SelfToneProxy.getInstance().setIsToneOpened(isToneOpened);
        return Single.just(true);
    }

    /**
     * The password is normalized before sending. After success, the cached setPassword flag is
     * turned on and saved only if it was off, so an unchanged cache is not written again.
     */
    public Single<Boolean> setPassword(String password) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api.setPassword(CommonUtils.normalizeKey(password))
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    SelfInfo.Info selfInfo = getSelfInfoFromLocal();
                    if (selfInfo == null || selfInfo.getSetPassword()) {
                        return true;
                    }
                    selfInfo.setSetPassword(true);
                    SelfInfoProxy.getInstance().setInfo(selfInfo);
                    return true;
                });
    }

    public void startCollectLocation(Activity act) {
        LocationManager.getInstance().startCollectLocation(act);
    }

    public void stopCollectLocation() {
        LocationManager.getInstance().stopCollectLocation();
    }

    public Single<Optional> taskReward(long taskId) {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.reward(taskId);
    }

    /**
     * Both passwords are normalized the same way, and the server result is mapped to true without
     * touching any cache.
     */
    public Single<Boolean> updatePassword(String oldPassword, String newPassword) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api.updatePassword(CommonUtils.normalizeKey(oldPassword), CommonUtils.normalizeKey(newPassword))
                .map(o -> true);
    }

    /**
     * Returns the uploaded file strings as is, without registering them with any endpoint or
     * changing the files' paths.
     */
    public Single<List<String>> uploadIcPhoto(List<UploadFile> fileList, Uploader.UploadProgressListener listener) {
        return ServiceLocator.get(Uploader.class)
                .upload(fileList, listener);
    }

    /**
     * Uploads the files, registers the returned strings as photos, and then writes each string
     * back as the path of the file at the same index. This assumes the upload returns one string
     * per file, in order.
     */
    public Single<UploadBean> uploadPhoto(List<UploadFile> fileList, Uploader.UploadProgressListener listener) {
        return ServiceLocator.get(Uploader.class)
                .upload(fileList, listener)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(urls -> com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api.upload(urls)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(result -> {
                            for (int i = 0, size = fileList.size(); i < size; ++i) {
                                fileList.get(i).setPath(urls.get(i));
                            }
                            return result;
                        })
                );
    }

    /**
     * Uploads the file and registers it with the server, then adds a matching ToneBean to
     * SelfToneProxy, not in use and not default, named after the file.
     */
    public Single<Boolean> uploadTone(UploadFile toneFile, long duration) {
        return ServiceLocator.get(Uploader.class)
                .upload(toneFile, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(url -> com.evdarex.datacenter.http.modules.base.user.tone.Api.upload(toneFile.getFileName(), (int) (duration / 1000), url)
                        .map(uploadBean -> {
                            toneFile.setPath(url);
                            ToneBean tone = new ToneBean();
                            tone.setId(uploadBean.getToneId());
                            tone.setName(toneFile.getFileName());
                            tone.setDuration((int) (duration / 1000));
                            tone.setUrl(url);
                            tone.setIsInUse(false);
                            tone.setIsDefault(false);
                            SelfToneProxy.getInstance().addTone(tone);
                            return true;
                        }));
    }

    /**
     * Looks up the tone in the cached list first. The default tone is switched only locally with
     * no request, while any other ID, including one not found in the cache, is sent to the server
     * first.
     */
    public Single<Boolean> useTone(long toneId) {
        boolean isDefault = false;
        for (ToneBean toneBean : SelfToneProxy.getInstance().getTones()) {
            if (toneBean.getId() == toneId) {
                isDefault = toneBean.getIsDefault();
                break;
            }
        }
        if (isDefault) {
            // The default tone has no server entry (it was built locally with ID 0 in
            // refreshToneList), so the switch happens only in the proxy.
            SelfToneProxy.getInstance().useTone(toneId);
            return Single.just(true);
        }
        return com.evdarex.datacenter.http.modules.base.user.tone.Api.use(toneId, true)
                .map(ok -> {
                    // The local in-use tone changes only after the server accepts it.
                    SelfToneProxy.getInstance().useTone(toneId);
                    return true;
                });
    }

    /**
     * Passes the server result through without updating the cached phone; changePhone does that.
     */
    public Single<VerifyPhoneBean> verifyPhone(String newPhone, String code) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api.verifyPhone(newPhone, code);
    }

    /**
     * An overload of certify that sends the type, phone number and code with a fixed final
     * argument of 0. It skips face verification and makes no local update.
     */
    public Single<CertifyBean> certify(int type, String tel, String code) {
        return com.evdarex.datacenter.http.modules.base.user.certify.Api.certify(type,tel,code,0);
    }

}
