/*
 * Central repository for the chat, family, gift, guard, medal, visitor and invitation features.
 * Public methods call the HTTP Api classes and return RxJava Singles. Private helpers turn the raw
 * response beans into view beans by joining user infos, voice and video infos, and level configs
 * fetched through other repositories. Configs are cached in proxy objects behind a FromLocal,
 * FromServer and PreferLocal trio, where PreferLocal goes to the network only when the proxy holds
 * nothing. The single instance also relays events: the constructor subscribes to other proxies,
 * the task manager and VerifyRepository, and re-posts their changes and MQTT notifications on its
 * own event bus.
 */
package com.evdarex.datacenter.repository;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TConversation;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.BannerChangedEvent;
import com.evdarex.datacenter.event.CheckUpdEvent;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.ConversationsChangedEvent;
import com.evdarex.datacenter.event.CustomConversationsChangedEvent;
import com.evdarex.datacenter.event.DanmakuEvent;
import com.evdarex.datacenter.event.GreetConversationsChangedEvent;
import com.evdarex.datacenter.event.HeartbeatEvent;
import com.evdarex.datacenter.event.IntimacyConversationsChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoChatTaskChangedEvent;
import com.evdarex.datacenter.event.MoLiaoConfigChangedEvent;
import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.event.MoLiaoHomeTaskChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMedalGottenEvent;
import com.evdarex.datacenter.event.MoLiaoMessageTasksChangedEvent;
import com.evdarex.datacenter.event.MoLiaoTaskListChangedEvent;
import com.evdarex.datacenter.event.MoLiaoUserInfoTasksChangedEvent;
import com.evdarex.datacenter.event.NewVisitorNumChangedEvent;
import com.evdarex.datacenter.event.QmdEvent;
import com.evdarex.datacenter.event.UserOnlineEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.HttpErrorCheckConverter;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.SubmitOrderBean;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;
import com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.RankListBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.RandomNicknameBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.FateBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.InteractionStatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NearbyBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NewComerBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.BatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GreetingBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusParamBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.PriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RandomVideoMatchUserBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.StickersBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyUnhandledNumBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.RoleBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.CharmBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.WealthBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBeanNew;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ResetPriceConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.MessageHistoryBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans.HammerBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GetGoodsParam;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans.StateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.TypeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanStateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BlockListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.CallFreeSetting;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardOthersBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardSelfBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.PayoutBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.ShowGuardBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.BindCodeListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.IncomeDetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.ParentInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.RewardRankListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UsersBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.OwnedBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.RatingBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.NewVisitorsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.HaveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.PurchaseBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.ViewBean;
import com.evdarex.datacenter.manager.MoLiaoConversationManager;
import com.evdarex.datacenter.manager.beans.MessageDelete;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.manager.task.MoLiaoCertifyTaskInfoBean;
import com.evdarex.datacenter.manager.task.MoLiaoChatTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoHomeTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoMessageTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoTaskCompleteInfo;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskManager;
import com.evdarex.datacenter.manager.task.MoLiaoTaskRewardInfo;
import com.evdarex.datacenter.manager.task.MoLiaoUploadAvatarTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoUserInfoTaskInfoBean;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoMQTTCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTInvitationRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTMedalGottenNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.ConversationProxy;
import com.evdarex.datacenter.proxy.MoLiaoChatSettingConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoDicsProxy;
import com.evdarex.datacenter.proxy.MoLiaoFamilyLevelConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoIntimacyLevelConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoMedalConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoQuickWordsProxy;
import com.evdarex.datacenter.proxy.MoLiaoStickerProxy;
import com.evdarex.datacenter.proxy.MoLiaoUserTagsProxy;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.proxy.VisitorProxy;
import com.evdarex.datacenter.proxy.beans.MoLiaoUserTagsBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.CustomUnreadInfo;
import com.evdarex.datacenter.repository.beans.ExchangeShopItemBean;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.datacenter.repository.beans.MoLIaoFamilyIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoBagItemBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCharmRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoChatPriceSettingInfoBean;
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
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationIncomeDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationRewardListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationUserListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoNewVisitorsBean;
import com.evdarex.datacenter.repository.beans.MoLiaoQuickWordsListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoRecentChargeHammerBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserHomeMedalBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserMedalWallBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserVideoInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoVisitorListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoWealthRankListBean;
import com.evdarex.datacenter.repository.beans.SignInfoBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.media.result.Optional;
import app.upload.UploadFile;
import app.upload.Uploader;
import app.util2.DayBoundary;
import app.util2.NumberFormatter;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import service.ServiceLocator;
import util.MessageUtils;

/**
 * 陌聊数据仓库类
 */
public class MoLiaoRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = "MoLiaoRepository";

    /**
     * Set once inside the synchronized block of getInstance. It is volatile so that the unlocked
     * null check outside the lock sees a fully built instance and not a partly constructed one.
     */
    private static volatile MoLiaoRepository sInstance;

    /**
     * One-shot flag. setIsShowMessageReward raises it, and isIsShowMessageReward reports true a
     * single time and then clears it, so a second read without a new set returns false.
     */
    private boolean mIsShowMessageReward = false;
    /**
     * Holds the self-info writes started in handleNotify for level and charm changes. onLogout
     * disposes it and swaps in a new container, because a disposed CompositeDisposable immediately
     * disposes anything added to it later.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Plain flag that only outside callers write and read, through setCustomConversationsChanged
     * and isCustomConversationsChanged. Nothing in this class changes it on its own, so its
     * meaning is set by those callers.
     */
    private boolean customConversationsChanged = false;

    /**
     * Wires this instance into the other data sources. It runs once, from getInstance, and every
     * registration here is in place before the conversation-manager listener is attached there.
     */
    private MoLiaoRepository() {
        // Called only for its side effect of creating the quick-words proxy early. The returned
        // instance is discarded.
        MoLiaoQuickWordsProxy.getInstance();

        // Registering here lets the @Subscribe methods below, such as onAlwaysServiceOpenedChanged
        // and onIsNewGiftChanged, receive events posted on the app proxy's bus and re-post them on
        // this repository's bus.
        AppProxy.getInstance()
                .getEventBus()
                .register(this);
        // Config and dictionary changes arrive through onMoLiaoConfigChangedEvent and
        // onMoLiaoDicsChangedEvent. The config handler also raises the new-gift flag when the gift
        // version changes between two loaded configs.
        MoLiaoConfigProxy.getInstance()
                .getEventBus()
                .register(this);
        MoLiaoDicsProxy.getInstance()
                .getEventBus()
                .register(this);

        // The visitor proxy calls onVisitorNumChanged with the new count, and that method turns it
        // into a NewVisitorNumChangedEvent on this bus.
        VisitorProxy.getInstance()
                .setListener(this::onVisitorNumChanged);

        // Makes VerifyRepository hand MQTT notifications to handleNotify below, which dispatches
        // them by type.
        VerifyRepository.getInstance()
                .addNotifyHandler(this);

        // Each task-manager callback wraps its payload in a matching event and posts it on this
        // repository's bus, so screens only need to subscribe here and not to the task manager.
        MoLiaoTaskManager.getInstance()
                .addListener(new MoLiaoTaskManager.MoLiaoTaskManagerListener() {
                    @Override
                    public void onChatTaskChanged(MoLiaoChatTaskInfo chatTask) {
                        getEventBus()
                                .post(new MoLiaoChatTaskChangedEvent(chatTask));
                    }

                    @Override
                    public void onHomeTaskChanged(MoLiaoHomeTaskInfo homeTask) {
                        getEventBus()
                                .post(new MoLiaoHomeTaskChangedEvent(homeTask));
                    }

                    @Override
                    public void onMessageTasksChanged(List<MoLiaoMessageTaskInfo> messageTasks) {
                        getEventBus()
                                .post(new MoLiaoMessageTasksChangedEvent(messageTasks));
                    }

                    @Override
                    public void onTaskListChanged(MoLiaoTaskInfoBean taskList) {
                        getEventBus()
                                .post(new MoLiaoTaskListChangedEvent(taskList));
                    }

                    @Override
                    public void onTasksCompleted(MoLiaoTaskCompleteInfo completeInfo) {
                        // Unlike the other callbacks, the completion info is posted without an
                        // event wrapper. Subscribers must therefore listen for
                        // MoLiaoTaskCompleteInfo itself.
                        getEventBus()
                                .post(completeInfo);
                    }

                    @Override
                    public void onUserInfoTasksChanged(List<MoLiaoUserInfoTaskInfoBean> userInfoTasks) {
                        getEventBus()
                                .post(new MoLiaoUserInfoTasksChangedEvent(userInfoTasks));
                    }
                });
        // Second registration, this time on VerifyRepository's own bus, so the @Subscribe handlers
        // here, onLogout among them, also see events posted there.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * 获取聊天配置
     */
    private ConfigBean getChatSettingConfigFromLocal() {
        // Returns whatever the proxy holds. This is null until a server fetch has stored a config,
        // and getChatSettingConfigPreferLocal relies on that null to decide whether to make a
        // request.
        return MoLiaoChatSettingConfigProxy.getInstance()
                .getData();
    }

    /**
     * The response is moved to the main thread before storeChatSettingConfig writes it into the
     * proxy. The cache is therefore updated, and the value emitted, on the main thread.
     */
    private Single<ConfigBean> getChatSettingConfigFromServer() {
        return Api.config()
                .observeOn(AndroidSchedulers.mainThread())
                .map(MoLiaoRepository::storeChatSettingConfig);
    }

    /**
     * Emits the cached config at once when there is one. Only an empty cache triggers a request,
     * and that request refills the cache as it passes through storeChatSettingConfig.
     */
    private Single<ConfigBean> getChatSettingConfigPreferLocal() {
        ConfigBean config = getChatSettingConfigFromLocal();
        if (config == null) {
            return getChatSettingConfigFromServer();
        } else {
            return Single.just(config);
        }
    }

    /**
     * Double-checked locking: after creation the unlocked null check skips the lock entirely. The
     * conversation-manager listener is attached inside the lock right after sInstance is assigned,
     * so its callbacks can reach the instance through getSharedInstance.
     */
    public static MoLiaoRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoRepository();
                    MoLiaoConversationManager.getInstance()
                            .setListener(new MoLiaoConversationManager.Listener() {
                                @Override
                                public void onConversationChanged(MoLiaoConversationManager manager,
                                        List<MoLiaoConversation> conversations) {
                                    // getSharedInstance never creates the instance. sInstance is
                                    // already assigned by the time setListener runs, so this
                                    // callback finds it set.
                                    MoLiaoRepository.getSharedInstance().getEventBus()
                                            .post(new ConversationsChangedEvent(conversations));
                                }

                                @Override
                                public void onCustomConversationChanged(MoLiaoConversationManager manager,
                                        List<MoLiaoConversation> conversations) {
                                    MoLiaoRepository.getSharedInstance().getEventBus()
                                            .post(new CustomConversationsChangedEvent(conversations));
                                }

                                @Override
                                public void onGreetConversationChanged(MoLiaoConversationManager manager,
                                        List<MoLiaoConversation> conversations) {
                                    MoLiaoRepository.getSharedInstance().getEventBus()
                                            .post(new GreetConversationsChangedEvent(conversations));
                                }

                                @Override
                                public void onIntimacyConversationChanged(MoLiaoConversationManager manager,
                                        List<MoLiaoConversation> conversations) {
                                    MoLiaoRepository.getSharedInstance().getEventBus()
                                            .post(new IntimacyConversationsChangedEvent(conversations));
                                }

                                @Override
                                public void onTotalUnreadCountChanged(MoLiaoConversationManager manager, int unreadNum) {
                                    MoLiaoRepository.getSharedInstance().getEventBus()
                                            .post(new ConversationTotalUnreadNumChangedEvent(unreadNum));
                                }
                            });
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds the price options for one call kind. priceType 0 reads the general lists, 1 the voice
     * lists and 2 the video lists; any other value yields an empty list. The last row of
     * config.getPrices() holds every offered price, and myPrice is the row matched to this user.
     * Own prices become items first. Each remaining offered price is then added as a locked item,
     * described by the level of the first row that lists it.
     */
    private List<MoLiaoChatPriceSettingInfoBean.ItemBean> getSetting(ConfigBean config, ConfigBean.PriceBean myPrice, RatingBean ratingBean, int priceType) {
        List<ConfigBean.PriceBean> priTypes = config.getPrices();
        List<Long> TrackprivilegesList = new ArrayList<>();
        List<Long> privilegesList;

        if (priceType == 0) {
            // priTypes must not be empty here. Each of the three builders returns early on an
            // empty price list before it calls getSetting.
            privilegesList = priTypes.get(priTypes.size() - 1).getGeneral();

        } else if (priceType == 1) {
            privilegesList = priTypes.get(priTypes.size() - 1).getVoice();
        } else if (priceType == 2) {
            privilegesList = priTypes.get(priTypes.size() - 1).getVideo();
        } else {
            return new ArrayList<>();
        }

        // myPrice is null when no price row matches; the user then has no own prices.
        List<Long> MyPrice = new ArrayList<>();
        if (myPrice == null) {
            MyPrice = new ArrayList<>();
        } else if (priceType == 0) {
            MyPrice = myPrice.getGeneral();//我的价格
        } else if (priceType == 1) {
            MyPrice = myPrice.getVoice();//我的价格
        } else if (priceType == 2) {
            MyPrice = myPrice.getVideo();//我的价格
        }
        // The size argument is only an initial capacity. The list receives the own prices plus the
        // leftover offered prices, whatever that count turns out to be.
        List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = new ArrayList<>(config.getPrices().get(config.getPrices().size() - 1).getVoice().size());

        // Own prices keep their server order. When myPrice is null, MyPrice is an empty list and
        // this loop adds nothing.
        for (Long price : MyPrice) {
            MoLiaoChatPriceSettingInfoBean.ItemBean item = new MoLiaoChatPriceSettingInfoBean.ItemBean();
            item.setValue(price);
            if (myPrice == null) {
                item.setChoosable(false);
            } else {
                item.setChoosable(true);
            }
            // A price of 0 uses the free text. Any other value goes through NumberFormatter with
            // the price template.
            item.setDesc(price == 0 ? Utils.getApp()
                            .getString(R.string.datacenter_mo_liao_chat_price_setting_free) :
                    NumberFormatter.format(Utils.getApp()
                            .getString(R.string.datacenter_mo_liao_chat_price_setting_price), price));
            items.add(item);
        }
        // Worked example: last-row general prices [0, 10, 20, 30] and own row [0, 10] give the
        // choosable items 0 and 10 above. The leftovers [20, 30] are handled below. removeAll
        // drops every copy of any value found in MyPrice.
        TrackprivilegesList = new ArrayList<>(privilegesList);
        TrackprivilegesList.removeAll(MyPrice);
        if (!TrackprivilegesList.isEmpty()) {

            for (Long price : TrackprivilegesList) {
                MoLiaoChatPriceSettingInfoBean.ItemBean item = new MoLiaoChatPriceSettingInfoBean.ItemBean();
                item.setValue(price);
                // Starting value: rating mode only when tactics equals 1. If no row in priTypes
                // lists the price, the item keeps this flag, the choosable state taken from
                // myPrice, and no description.
                item.setRatting(Integer.valueOf(1).equals(config.getTactics()));
                if (myPrice == null) {
                    item.setChoosable(false);
                } else {
                    item.setChoosable(true);
                }
                String desc = price == 0 ? Utils.getApp()
                        .getString(R.string.datacenter_mo_liao_chat_price_setting_free) :
                        NumberFormatter.format(Utils.getApp()
                                .getString(R.string.datacenter_mo_liao_chat_price_setting_price), price);
                // Rows are scanned in config order. The first row that contains the price decides
                // the description and the level, and the loop then breaks.
                for (ConfigBean.PriceBean priceBean : priTypes) {
                    List<Long> LongList = new ArrayList<>();
                    if (priceType == 0) {
                        LongList = priceBean.getGeneral();
                    } else if (priceType == 1) {
                        LongList = priceBean.getVoice();
                    } else if (priceType == 2) {
                        LongList = priceBean.getVideo();
                    }
                    if (!LongList.contains(price)) {
                        continue;
                    } else {
                        // tc marks tactics 2. When tc is set, the description below is the bare
                        // price with no level suffix.
                        item.setTc(config.getTactics().equals(2));
                        // Tactics 0 ties prices to the charm level. The item is locked, and its
                        // text names the row's level number next to the price.
                        if (config.getTactics().equals(0)) {
                            item.setRatting(false);
                            item.setDesc(NumberFormatter.format(Utils.getApp()
                                            .getString(R.string.datacenter_mo_liao_chat_price_setting_price_unchoosable)
                                    , desc
                                    , priceBean.getLevel()));
                            item.setChoosable(false);
                        } else {
                            item.setRatting(true);
                            // C is the fallback label when the row level matches none of the cases
                            // in the switch.
                            String level = "C";
                            switch (priceBean.getLevel()) {
                                case 111111:
                                    level = "下级";
                                    break;
                                case 100004:
                                    level = "S";
                                    break;
                                case 100003:
                                    level = "A";
                                    break;
                                case 100002:
                                    level = "B";
                                    break;
                            }
                            // In rating mode every leftover price is locked, whatever row it came
                            // from.
                            item.setChoosable(false);
                            if (Boolean.TRUE.equals(item.getTc())) {
                                item.setDesc(desc);
                            } else {
                                item.setDesc(desc + NumberFormatter.format(Utils.getApp()
                                        .getString(R.string.datacenter_mo_liao_chat_price_setting_rating_price_unchoosable), level));
                            }
                        }
                        break;
                    }
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Ignores the close response and chains into VerifyRepository.logout(), so close() completes
     * only after logout does and emits logout's result.
     */
    private static SingleSource logoutOnClose(Optional result) throws Exception {
        return VerifyRepository.getInstance()
                .logout();
    }

    /**
     * createFamily fills the second argument with the value the uploader emitted for the family
     * image.
     */
    private static Single<CreateBean> requestCreateFamily(String name, String notice) throws Exception {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.create(name, notice);
    }

    /**
     * Records the new family id in SelfInfoProxy before the created bean reaches the caller. Reads
     * of self info made after success therefore already see the family.
     */
    private static CreateBean storeFamilyId(CreateBean data) throws Exception {
        SelfInfoProxy.getInstance().setFamilyId(data.getId());
        return data;
    }

    /**
     * Re-orders its arguments into the order Api.setting expects, with the uploaded avatar URL
     * third. All other values, nulls included, pass through unchanged.
     */
    private static SingleSource requestFamilySetting(
            long id,
            String name,
            String introduction,
            String notice,
            Boolean inviteEnabled,
            Boolean proofRequired,
            Boolean joinEnabled,
            String avatarUrl
    ) throws Exception {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.setting(id, name, avatarUrl, introduction, notice, inviteEnabled, proofRequired, joinEnabled);
    }

    /**
     * Posts the refreshed data for every returned family, but only when the list is not empty. The
     * setting result passes through unchanged so the outer Single still emits it.
     */
    private Optional postFamilyInfoChanged(Optional result, BaseInfoBean data) throws Exception {
        List<BaseInfoBean.FamilyBean> familyList = data.getFamilies();
        if (!familyList.isEmpty()) {
            getEventBus().post(new MoLiaoFamilyInfoChangedEvent(familyList));
        }
        return result;
    }

    /**
     * Used after a setting change that uploaded a new avatar. Base info for that one id is fetched
     * again and observed on the main thread, and all returned families are posted.
     */
    private Single<Optional> familySettingById(long id, Optional result) throws Exception {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.baseInfo(Collections.singletonList(id))
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> postFamilyInfoChanged(result, data));
    }

    /**
     * Posts only the first returned family. An empty list posts nothing.
     */
    private Optional postFirstFamilyInfoChanged(Optional result, BaseInfoBean data) throws Exception {
        List<BaseInfoBean.FamilyBean> familyList = data.getFamilies();
        if (!familyList.isEmpty()) {
            getEventBus().post(new MoLiaoFamilyInfoChangedEvent(Collections.singletonList(familyList.get(0))));
        }
        return result;
    }

    /**
     * Without a new name nothing is refreshed, and the setting result is emitted as it is. With a
     * name, base info is fetched and the first family is posted.
     */
    private Single<Optional> familySettingByName(String name, long id, Optional result) throws Exception {
        if (name == null) {
            return Single.just(result);
        } else {
            return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.baseInfo(Collections.singletonList(id))
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(data -> postFirstFamilyInfoChanged(result, data));
        }
    }

    // 反馈请求
    private static SingleSource feedbackRequest(int type, String contact, String content, List<String> urls) throws Exception {
        // Api.feedback takes (type, contact, urls, content). feedback() passes desc as contact and
        // phone as content, which are the same positions its no-file branch uses, so both paths
        // send the same fields.
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.feedback(type, contact, urls, content);
    }

    /**
     * Bundles the results of a zip into one array, in argument order; the step after it reads
     * them back by index.
     */
    private static Object[] combine(Object... results) throws Exception {
        return results;
    }

    /**
     * Wraps the count array in a list at index 2. buildBagItems then reads one layout, whether the
     * counts came from the server or from the empty shortcut in loadBagItems.
     */
    private static Object[] combineBagItems(com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean hammerConfig,
                                            com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean giftConfig,
                                            ItemsNumBean data) throws Exception {
        return new Object[]{
                hammerConfig,
                giftConfig,
                Arrays.asList(data.getItems())
        };
    }

    /**
     * 加载背包中的物品列表
     */
    private static Single<Object[]> loadBagItems(Object[] objs) throws Exception {
        // objs comes from the zip in getBagItems: index 0 is the voice room config that holds
        // hammers, and index 1 is the hall config that holds gifts.
        com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean hammerConfig = (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean) objs[0];//锤子
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean giftConfig = (com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean) objs[1];//礼物
        // Hammer ids come first, then gift ids. The order only affects the request, because
        // buildBagItems matches counts by id.
        List<Long> itemIdList = new ArrayList<>(hammerConfig.getHammers().length + giftConfig.getGifts().length);
        for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean bean : hammerConfig.getHammers()) {//添加道具，锤子
            itemIdList.add(bean.getId());
        }
        for (com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean bean : giftConfig.getGifts()) {//添加道具，礼物
            itemIdList.add(bean.getGiftId());
        }
        // With no configured hammers or gifts, the count request is skipped and an empty list is
        // emitted in the same slot.
        if (itemIdList.size() == 0) {
            return Single.just(new Object[]{
                    hammerConfig,
                    giftConfig,
                    new ArrayList<>()
            });
        } else {
            return com.evdarex.datacenter.http.modules.base.user.bags.Api.getItemsNum(itemIdList)
                    .map(data -> combineBagItems(hammerConfig, giftConfig, data));
        }
    }

    /**
     * Users without a voice URL are left out of voiceMap, so their items get no voice bean. Ranks
     * follow list position, so the first entry is rank 1.
     */
    private static MoLiaoCharmRankListBean buildCharmRankList(RankListBean rankList, InfoBean voiceIdentifyInfo) throws Exception {
        Map<Long, InfoBean.UserBean> voiceMap = new HashMap<>();
        for (InfoBean.UserBean bean : voiceIdentifyInfo.getUsers()) {
            if (bean.getUrl() != null) {
                voiceMap.put(bean.getUserId(), bean);
            }
        }
        List<MoLiaoCharmRankListBean.ItemBean> items = new ArrayList<>(rankList.getList().length);
        for (int i = 0, length = rankList.getList().length; i < length; ++i) {
            RankListBean.RankBean bean = rankList.getList()[i];
            MoLiaoCharmRankListBean.ItemBean item = new MoLiaoCharmRankListBean.ItemBean();
            item.setRank(i + 1);
            item.setUser(bean.getUser());
            item.setNum(bean.getNum());
            InfoBean.UserBean voiceInfo = voiceMap.get(bean.getUser()
                    .getUserId());
            if (voiceInfo != null) {
                MoLiaoCharmRankListBean.ItemBean.VoiceBean voice = new MoLiaoCharmRankListBean.ItemBean.VoiceBean();
                voice.setUrl(voiceInfo.getUrl());
                voice.setDuration(voiceInfo.getDuration());
                item.setVoice(voice);
            }
            items.add(item);
        }
        MoLiaoCharmRankListBean charmRankList = new MoLiaoCharmRankListBean();
        charmRankList.setItems(items);
        return charmRankList;
    }

    /**
     * An empty rank list returns an empty result without the voice lookup. Otherwise voice
     * identify info is fetched for every listed user and merged in by user id.
     */
    private static Single<MoLiaoCharmRankListBean> resolveCharmRankList(RankListBean rankList) throws Exception {
        if (rankList.getList().length == 0) {
            MoLiaoCharmRankListBean charmRankList = new MoLiaoCharmRankListBean();
            charmRankList.setItems(Collections.emptyList());
            return Single.just(charmRankList);
        } else {
            List<Long> userIdList = new ArrayList<>(rankList.getList().length);
            for (RankListBean.RankBean bean : rankList.getList()) {
                userIdList.add(bean.getUser()
                        .getUserId());
            }
            return VoiceRepository.getInstance()
                    .getVoiceIdentifyInfo(userIdList)
                    .map(voiceIdentifyInfo -> buildCharmRankList(rankList, voiceIdentifyInfo));
        }
    }

    /**
     * Any successful order response counts as accepted. Failures reach the caller as errors of the
     * Single instead.
     */
    private static Boolean exchangeShopItemAccepted(SubmitOrderBean data) throws Exception {
        return true;
    }

    /**
     * Turns a gift notification into a VoiceRoomGiftSentEvent. The notification is dropped when no
     * hall config is cached, when the gift id is unknown to it, or when a source gift is given but
     * unknown. arg becomes forceBigLottery, and every caller in this class passes false. The
     * message id is always null.
     */
    private void handleSendGiftNotify(RoomSendGiftNotify notify, boolean arg) {
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean config = getConfigFromLocal();
        if (config == null) {
            return;
        }
        if (config.getGiftById(notify.getData()
                .getGift()
                .getId()) == null) {
            return;
        }
        GiftBaseInfo srcGift = notify.getData()
                .getSrcGift();//原礼物
        if (srcGift != null && config.getGiftById(srcGift.getId()) == null) {
            return;
        }
        VoiceRoomGiftSentEvent.VoiceRoomGiftSentData data = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
        data.setSender(notify.getData()
                .getSender());
        data.setGift(notify.getData()
                .getGift());
        data.setAmount(notify.getData()
                .getAmount());
        data.setReceiver(notify.getData()
                .getReceiver());
        data.setPrice(notify.getData()
                .getPrice());
        data.setLottery(notify.getData()
                .getLottery());
        data.setSrcGift(notify.getData()
                .getSrcGift());
        data.setMessageId(null);
        data.setForceBigLottery(arg);
        // The event reuses the notification's time and type, so subscribers receive local replays
        // and MQTT gifts in the same shape.
        BaseNotify<VoiceRoomGiftSentEvent.VoiceRoomGiftSentData> eventNotify = new VoiceRoomGiftSentEvent();
        eventNotify.setTime(notify.getTime());
        eventNotify.setType(notify.getType());
        eventNotify.setData(data);
        getEventBus().post(eventNotify);
    }

    /**
     * The bind response is discarded, and success alone maps to true.
     */
    private static Boolean bindCodeAccepted(Optional arg) throws Exception {
        return true;
    }

    private static Boolean bindCodeConfirmed(Optional arg) throws Exception {
        return true;
    }
    /**
     * datas has the layout built by loadBagItems: [voice room config, hall config,
     * List<ItemNumBean>]. Hammers are indexed by id, and each item with a positive count becomes a
     * bag item. Example: counts {7:2, 9:0, 12:1}, with hammer 7 and gift 12, give a hammer item of
     * 2 and a gift item of 1, while id 9 is skipped.
     */
    private static List buildBagItems(Object[] datas) throws Exception
    {
        com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean voiceRoomConfig = (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean)datas[0];
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean moliaoHallConfig = (com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean)datas[1];
        List<ItemsNumBean.ItemNumBean> itemNumBeans = (List<ItemsNumBean.ItemNumBean>)datas[2];

        Map<Long, com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean> hammers = new HashMap<>(voiceRoomConfig.getHammers().length);
        for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean item : voiceRoomConfig.getHammers())
            hammers.put(item.getId(), item);

        List<MoLiaoBagItemBean> items = new ArrayList<>();
        for (ItemsNumBean.ItemNumBean itemNumBean : itemNumBeans)
        {
            // Counts of zero or less are left out of the bag.
            if (itemNumBean.getNum() > 0)
            {
                MoLiaoBagItemBean item = new MoLiaoBagItemBean();
                item.setNum(itemNumBean.getNum());
                com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean hammer = hammers.get(itemNumBean.getId());
                if (hammer == null)
                {
                    com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean.GiftBean gift = moliaoHallConfig.getGiftById(itemNumBean.getId());
                    // An id that is neither a hammer nor a known gift shows a message and is
                    // skipped, so the rest of the bag still loads.
                    if (gift == null)
                    {
                        MessageUtils.show(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                        continue;
                    }
                    item.setGift(gift);
                }
                else
                    item.setHammer(hammer.getType());
                items.add(item);
            }
        }
        return items;
    }

    /**
     * args follows the zip in getChatGeneralPriceSettingInfo: [self user, chat config, rating].
     * With tactics 0, the matched row level must equal the user's charm level. Otherwise it must
     * equal rating + 100000, so rating 3 matches level 100003. No match leaves price null, which
     * getSetting turns into no own prices.
     */
    private MoLiaoChatPriceSettingInfoBean buildChatGeneralPriceSettingInfo(Object[] args) throws Exception
    {
        TUser user = (TUser)args[0];
        RatingBean rating = (RatingBean)args[2];
        ConfigBean config = (ConfigBean)args[1];
        // With no price rows the result is empty and tactics is forced to 0. Only this general
        // builder sets tactics on its result.
        if(config.getPrices().isEmpty())
        {
            MoLiaoChatPriceSettingInfoBean infoBean = new MoLiaoChatPriceSettingInfoBean();
            infoBean.setItems(Collections.emptyList());
            infoBean.setTactics(0);
            return infoBean;
        }
        else
        {
            ConfigBean.PriceBean price = null;
            for (int i = 0, size = config.getPrices().size(); i < size; i++)
            {
                ConfigBean.PriceBean candidate = config.getPrices().get(i);
                if(config.getTactics().intValue() == 0)
                {
                    if (candidate.getLevel() == user.getCharmLvl())
                    {
                        price = candidate;
                        break;
                    }
                }
                else
                {
                    if (candidate.getLevel() == rating.getRating() + 100000)
                    {
                        price = candidate;
                        break;
                    }
                }
            }
            List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = getSetting(config, price, rating, 0);
            MoLiaoChatPriceSettingInfoBean infoBean = new MoLiaoChatPriceSettingInfoBean();
            infoBean.setItems(items);
            infoBean.setTactics(config.getTactics());
            return infoBean;
        }
    }

    /**
     * Same row selection as the general builder, but for video prices (priceType 2). The result
     * carries no tactics value.
     */
    private MoLiaoChatPriceSettingInfoBean buildChatGeneralVideoSettingInfo(Object[] args) throws Exception
    {
        TUser user = (TUser)args[0];
        RatingBean rating = (RatingBean)args[2];
        ConfigBean config = (ConfigBean)args[1];
        if(config.getPrices().isEmpty())
        {
            MoLiaoChatPriceSettingInfoBean infoBean = new MoLiaoChatPriceSettingInfoBean();
            infoBean.setItems(Collections.emptyList());
            return infoBean;
        }
        else
        {
            ConfigBean.PriceBean price = null;
            for (int i = 0, size = config.getPrices().size(); i < size; i++)
            {
                ConfigBean.PriceBean candidate = config.getPrices().get(i);
                if(config.getTactics().intValue() == 0)
                {
                    if (candidate.getLevel() == user.getCharmLvl())
                    {
                        price = candidate;
                        break;
                    }
                }
                else
                {
                    if (candidate.getLevel() == rating.getRating() + 100000)
                    {
                        price = candidate;
                        break;
                    }
                }
            }
            List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = getSetting(config, price, rating, 2);
            MoLiaoChatPriceSettingInfoBean infoBean = new MoLiaoChatPriceSettingInfoBean();
            infoBean.setItems(items);
            return infoBean;
        }
    }

    /**
     * Writes the fetched config into the proxy and returns it unchanged, so it can sit inside
     * map().
     */
    private static ConfigBean storeChatSettingConfig(ConfigBean config) throws Exception
    {
        MoLiaoChatSettingConfigProxy.getInstance().setData(config);
        return config;
    }

    /**
     * Same row selection as the general builder, for voice prices (priceType 1). Tactics is not
     * set on this result.
     */
    private MoLiaoChatPriceSettingInfoBean buildChatVoicePriceSettingInfo(Object[] args) throws Exception
    {
        TUser user = (TUser)args[0];
        RatingBean rating = (RatingBean)args[2];
        ConfigBean config = (ConfigBean)args[1];
        if(config.getPrices().isEmpty())
        {
            MoLiaoChatPriceSettingInfoBean infoBean = new MoLiaoChatPriceSettingInfoBean();
            infoBean.setItems(Collections.emptyList());
            return infoBean;
        }
        else
        {
            ConfigBean.PriceBean price = null;
            for (int i = 0, size = config.getPrices().size(); i < size; i++)
            {
                ConfigBean.PriceBean candidate = config.getPrices().get(i);
                if(config.getTactics().intValue() == 0)
                {
                    if (candidate.getLevel() == user.getCharmLvl())
                    {
                        price = candidate;
                        break;
                    }
                }
                else
                {
                    if (candidate.getLevel() == rating.getRating() + 100000)
                    {
                        price = candidate;
                        break;
                    }
                }
            }
            List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = getSetting(config, price, rating, 1);
            MoLiaoChatPriceSettingInfoBean infoBean = new MoLiaoChatPriceSettingInfoBean();
            infoBean.setItems(items);
            return infoBean;
        }
    }

    /**
     * Caches the hall config in MoLiaoConfigProxy, where getConfigFromLocal reads it back.
     */
    private static com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean storeConfig(com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config) throws Exception
    {
        MoLiaoConfigProxy.getInstance().setData(config);
        return config;
    }

    /**
     * Called from a parallel stream. The running total is an AtomicInteger so that additions made
     * on several worker threads at once are all counted.
     */
    private static void addUnreadCount(AtomicInteger unreadCount, MoLiaoConversation conversation)
    {
        unreadCount.addAndGet(conversation.getUnreadNum());
    }

    /**
     * Stores the dictionary in MoLiaoDicsProxy and passes it on unchanged.
     */
    private static DicsBean storeDics(DicsBean dicsBean) throws Exception
    {
        MoLiaoDicsProxy.getInstance().setDics(dicsBean);
        return dicsBean;
    }

    /**
     * Copies id, name, icon, description and price from each goods entry, keeping the server
     * order.
     */
    private static List toExchangeShopItems(GoodsBean bean) throws Exception
    {
        List<ExchangeShopItemBean> items = new ArrayList<>(bean.getGoods().length);
        for (GoodsInfoBean goodsInfoBean : bean.getGoods())
        {
            ExchangeShopItemBean itemBean = new ExchangeShopItemBean();
            itemBean.setId(goodsInfoBean.getId());
            itemBean.setName(goodsInfoBean.getName());
            itemBean.setIcon(goodsInfoBean.getIcon());
            itemBean.setDesc(goodsInfoBean.getDesc());
            itemBean.setPrice(goodsInfoBean.getPrice());
            items.add(itemBean);
        }
        return items;
    }

    /**
     * Requests the goods of the one exchange shop whose id is named in the hall config. The second
     * query argument is null.
     */
    private static SingleSource fetchExchangeShopItems(com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean configBean) throws Exception
    {
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(new GetGoodsParam(Collections.singletonList(configBean.getExchangeShopId()), null))
                .map(bean -> toExchangeShopItems(bean));
    }

    /**
     * Joins each apply entry to its user by id. An applicant missing from users gets a null user
     * instead of being dropped.
     */
    private static MoLiaoFamilyApplyListBean buildFamilyApplyList(ApplyListBean applyList, List<TUser> users) throws Exception
    {
        Map<Long, TUser> userMap = new HashMap<>(users.size());
        for (TUser user : users)
            userMap.put(user.getUserId(), user);

        List<MoLiaoFamilyApplyListBean.ItemBean> items = new ArrayList<>(applyList.getApplies().size());
        for (ApplyListBean.ApplyBean apply : applyList.getApplies())
        {
            MoLiaoFamilyApplyListBean.ItemBean item = new MoLiaoFamilyApplyListBean.ItemBean();
            item.setId(apply.getId());
            item.setUser(userMap.get(apply.getUserId()));
            item.setContent(apply.getContent());
            item.setTime(apply.getTime());
            item.setState(apply.getState());
            items.add(item);
        }
        MoLiaoFamilyApplyListBean bean = new MoLiaoFamilyApplyListBean();
        bean.setItems(items);
        return bean;
    }

    /**
     * An empty apply list returns at once. Otherwise the applicant ids are de-duplicated through a
     * set before the user lookup, so each user is fetched once.
     */
    private static SingleSource fetchFamilyApplyList(ApplyListBean applyList) throws Exception
    {
        if (applyList.getApplies().isEmpty())
        {
            MoLiaoFamilyApplyListBean result = new MoLiaoFamilyApplyListBean();
            result.setItems(Collections.emptyList());
            return Single.just(result);
        }
        Set<Long> userIds = new HashSet<>();
        for (ApplyListBean.ApplyBean apply : applyList.getApplies())
            userIds.add(apply.getUserId());

        return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds))
                .map(users -> buildFamilyApplyList(applyList, users));
    }

    /**
     * Ranks continue across pages: startRank is (pageNum - 1) * pageSize + 1, so page 3 with size
     * 20 starts at 41. pageNum is therefore 1-based.
     */
    private static MoLiaoFamilyCharmRankListBean buildFamilyCharmRankList(CharmBean charm, int pageNum, int pageSize, List<TUser> users) throws Exception
    {
        Map<Long, TUser> userMap = new HashMap<>(users.size());
        for (TUser user : users)
            userMap.put(user.getUserId(), user);

        List<MoLiaoFamilyCharmRankListBean.ItemBean> items = new ArrayList<>(charm.getUsers().size());
        int startRank = (pageNum - 1) * pageSize + 1;
        for (int i = 0, size = charm.getUsers().size(); i < size; i++)
        {
            CharmBean.UserBean user = charm.getUsers().get(i);
            MoLiaoFamilyCharmRankListBean.ItemBean item = new MoLiaoFamilyCharmRankListBean.ItemBean();
            item.setRank(startRank + i);
            item.setUser(userMap.get(user.getUserId()));
            item.setExp(user.getExp());
            items.add(item);
        }
        MoLiaoFamilyCharmRankListBean bean = new MoLiaoFamilyCharmRankListBean();
        bean.setItems(items);
        return bean;
    }

    /**
     * An empty page returns an empty result without a user lookup.
     */
    private static SingleSource fetchFamilyCharmRankList(int pageNum, int pageSize, CharmBean charm) throws Exception
    {
        if (charm.getUsers().isEmpty())
        {
            MoLiaoFamilyCharmRankListBean result = new MoLiaoFamilyCharmRankListBean();
            result.setItems(Collections.emptyList());
            return Single.just(result);
        }
        List<Long> userIds = new ArrayList<>(charm.getUsers().size());
        for (CharmBean.UserBean user : charm.getUsers())
            userIds.add(user.getUserId());

        return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                .map(users -> buildFamilyCharmRankList(charm, pageNum, pageSize, users));
    }

    /**
     * Joins members and owner to their user infos, then computes the family level bar from the
     * total exp and the locally cached level config, which must be present. Levels are read as
     * ascending by exp. With fewer than two levels, the level bean carries only the total exp.
     */
    private MoLiaoFamilyDetailBean buildFamilyDetail(DetailBean detail, List<TUser> users) throws Exception
    {
        Map<Long, TUser> userMap = new HashMap<>(users.size());
        for (TUser user : users)
            userMap.put(user.getUserId(), user);

        List<MoLiaoFamilyDetailBean.MemberBean> members = new ArrayList<>(detail.getMembers().size());
        for (DetailBean.MemberBean member : detail.getMembers())
        {
            MoLiaoFamilyDetailBean.MemberBean memberBean = new MoLiaoFamilyDetailBean.MemberBean();
            memberBean.setUser(userMap.get(member.getUserId()));
            memberBean.setRole(member.getRole());
            members.add(memberBean);
        }
        MoLiaoFamilyDetailBean.LevelBean levelBean = new MoLiaoFamilyDetailBean.LevelBean();
        levelBean.setTotalExp(detail.getExp());
        LevelConfigBean configBean = getFamilyLevelConfigFromLocal();
        if (configBean.getLevels().size() > 1)
        {
            LevelConfigBean.LevelBean maxLevel = configBean.getLevels().get(configBean.getLevels().size() - 1);
            // Below the top threshold: the first level whose exp exceeds the total is found.
            // Example with level exps [0, 100, 300, 600] and total 150: i is 2 and the previous
            // step is 100, so exp is 50, nextExp is 200, level comes from index 1 and next level
            // from index 2.
            if (maxLevel.getExp() > detail.getExp())
            {
                for (int i = 1, size = configBean.getLevels().size(); i < size; i++)
                {
                    LevelConfigBean.LevelBean levelInfo = configBean.getLevels().get(i);
                    if (levelInfo.getExp() > detail.getExp())
                    {
                        LevelConfigBean.LevelBean preLevelInfo = configBean.getLevels().get(i - 1);
                        //当前等级经验
                        levelBean.setExp(detail.getExp() - preLevelInfo.getExp());
                        //当前等级升级所需的经验
                        levelBean.setNextExp(levelInfo.getExp() - preLevelInfo.getExp());
                        levelBean.setLevel(preLevelInfo.getLevel());
                        levelBean.setNextLevel(levelInfo.getLevel());
                        break;
                    }
                }
            }
            else
            {
                // At or above the top threshold the bar is shown full, with exp and nextExp both
                // equal to the last step. With [0, 100, 300, 600] and total 700, both are 300, and
                // level and next level are the top level.
                LevelConfigBean.LevelBean preMaxLevel = configBean.getLevels().get(configBean.getLevels().size() - 2);
                levelBean.setExp(maxLevel.getExp() - preMaxLevel.getExp());
                levelBean.setNextExp(maxLevel.getExp() - preMaxLevel.getExp());
                levelBean.setLevel(maxLevel.getLevel());
                levelBean.setNextLevel(maxLevel.getLevel());
            }
        }
        MoLiaoFamilyDetailBean bean = new MoLiaoFamilyDetailBean();
        bean.setId(detail.getId());
        bean.setImId(detail.getImId());
        bean.setOwner(userMap.get(detail.getOwnerId()));
        bean.setName(detail.getName());
        bean.setPortrait(detail.getPortrait());
        bean.setDesc(detail.getDesc());
        bean.setLevel(levelBean);
        bean.setPublic(detail.isPublic());
        bean.setFreeJoin(detail.isFreeJoin());
        bean.setShutUpVisitor(detail.isShutUpVisitor());
        bean.setMaxMemberNum(detail.getMaxMemberNum());
        bean.setMemberNum(detail.getMemberNum());
        bean.setMembers(members);
        bean.setSigned(detail.isSigned());
        bean.setSelfInfo(detail.getSelfInfo());
        return bean;
    }

    /**
     * Posts id, name and portrait as a family-info change before any user lookup, so listeners are
     * updated even if the lookup later fails. The owner is added to the id set so it is resolved
     * even when not listed as a member, and the set removes duplicates.
     */
    private SingleSource fetchFamilyDetail(DetailBean detail) throws Exception
    {
        BaseInfoBean.FamilyBean familyBean = new BaseInfoBean.FamilyBean();
        familyBean.setId(detail.getId());
        familyBean.setName(detail.getName());
        familyBean.setPortrait(detail.getPortrait());
        getEventBus().post(new MoLiaoFamilyInfoChangedEvent(Collections.singletonList(familyBean)));

        Set<Long> userIds = new HashSet<>(detail.getMembers().size() + 1);
        userIds.add(detail.getOwnerId());
        for (DetailBean.MemberBean member : detail.getMembers())
            userIds.add(member.getUserId());

        return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds))
                .map(users -> buildFamilyDetail(detail, users));
    }

    /**
     * Each item pairs two users, and both ids were resolved in one batch. Ranks use the same
     * 1-based page offset as the charm list.
     */
    private static MoLIaoFamilyIntimacyRankListBean buildFamilyIntimacyRankList(IntimacyBean intimacy, int pageNum, int pageSize, List<TUser> users) throws Exception
    {
        Map<Long, TUser> userMap = new HashMap<>(users.size());
        for (TUser user : users)
            userMap.put(user.getUserId(), user);

        List<MoLIaoFamilyIntimacyRankListBean.ItemBean> items = new ArrayList<>(intimacy.getUsers().size());
        int startRank = (pageNum - 1) * pageSize + 1;
        for (int i = 0, size = intimacy.getUsers().size(); i < size; i++)
        {
            IntimacyBean.UserBean user = intimacy.getUsers().get(i);
            MoLIaoFamilyIntimacyRankListBean.ItemBean item = new MoLIaoFamilyIntimacyRankListBean.ItemBean();
            item.setRank(startRank + i);
            item.setUser1(userMap.get(user.getUserId1()));
            item.setUser2(userMap.get(user.getUserId2()));
            item.setIntimacy(user.getIntimacy());
            items.add(item);
        }
        MoLIaoFamilyIntimacyRankListBean bean = new MoLIaoFamilyIntimacyRankListBean();
        bean.setItems(items);
        return bean;
    }

    /**
     * Both ids of every pair go into one set, so a user who appears in several pairs is fetched
     * once.
     */
    private static SingleSource fetchFamilyIntimacyRankList(int pageNum, int pageSize, IntimacyBean intimacy) throws Exception
    {
        if (intimacy.getUsers().isEmpty())
        {
            MoLIaoFamilyIntimacyRankListBean result = new MoLIaoFamilyIntimacyRankListBean();
            result.setItems(Collections.emptyList());
            return Single.just(result);
        }
        Set<Long> userIds = new HashSet<>();
        for (IntimacyBean.UserBean user : intimacy.getUsers())
        {
            userIds.add(user.getUserId1());
            userIds.add(user.getUserId2());
        }

        return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds))
                .map(users -> buildFamilyIntimacyRankList(intimacy, pageNum, pageSize, users));
    }

    private static LevelConfigBean storeFamilyLevelConfig(LevelConfigBean configBean) throws Exception
    {
        MoLiaoFamilyLevelConfigProxy.getInstance().setData(configBean);
        return configBean;
    }

    /**
     * Maps each family's exp to a level with the local family level config, which must already be
     * cached. It then posts the id, name and portrait of every listed family as one change event.
     * An empty page returns without posting.
     */
    private MoLiaoFamilyListBean toFamilyListBean(ListBean bean) throws Exception {

        if (bean.getFamilies().isEmpty()) {
            MoLiaoFamilyListBean result = new MoLiaoFamilyListBean();
            result.setFamilies(Collections.emptyList());

            return result;
        }

        LevelConfigBean levelConfigBean = getFamilyLevelConfigFromLocal();
        List<MoLiaoFamilyListBean.FamilyBean> families = new ArrayList<>(bean.getFamilies().size());
        List<BaseInfoBean.FamilyBean> changedFamilies = new ArrayList<>(bean.getFamilies().size());
        for (ListBean.FamilyBean familyBean : bean.getFamilies()) {
            families.add(new MoLiaoFamilyListBean.FamilyBean(familyBean, levelConfigBean.getLevelByExp(familyBean.getExp()).getLevel()));
            BaseInfoBean.FamilyBean changedFamilyBean = new BaseInfoBean.FamilyBean();
            changedFamilyBean.setId(familyBean.getId());
            changedFamilyBean.setName(familyBean.getName());
            changedFamilyBean.setPortrait(familyBean.getPortrait());
            changedFamilies.add(changedFamilyBean);
        }
        getEventBus().post(new MoLiaoFamilyInfoChangedEvent(changedFamilies));
        MoLiaoFamilyListBean result = new MoLiaoFamilyListBean();
        result.setFamilies(families);

        return result;
    }

    /**
     * Member infos come from the server rather than the local cache, and the merge runs on the
     * main thread. An empty member list returns without a request.
     */
    private static SingleSource toFamilyMemberListSingle(MemberListBean bean) throws Exception {

        if (bean.getMembers().isEmpty()) {
            MoLiaoFamilyMemberListBean result = new MoLiaoFamilyMemberListBean();
            result.setMembers(Collections.emptyList());

            return Single.just(result);
        }

        List<Long> uids = new ArrayList<>(bean.getMembers().size());
        for (MemberListBean.MemberBean item : bean.getMembers()) {
            uids.add(item.getUserId());
        }

        return UserRepository.getInstance()
                .getUserInfosFromServer(uids)
                .observeOn(AndroidSchedulers.mainThread())
                .map(tUsers -> toFamilyMemberListBean(bean, tUsers));
    }

    /**
     * A member counts as muted when its shut-up end time is after the current server time. End
     * 1000 against server time 900 is muted; an end of 900 or less is not. Members missing from
     * tUsers get a null user.
     */
    private static MoLiaoFamilyMemberListBean toFamilyMemberListBean(MemberListBean bean, List<TUser> tUsers) throws Exception {
        Map<Long, TUser> cachedUsersMap = new HashMap<>(tUsers.size());
        for (TUser tUser : tUsers) {
            cachedUsersMap.put(tUser.getUserId(), tUser);
        }
        List<MoLiaoFamilyMemberListBean.MemberBean> items = new ArrayList<>(bean.getMembers().size());
        long now = CommonRepository.getInstance().getServerTime();
        for (MemberListBean.MemberBean memberBean : bean.getMembers()) {
            MoLiaoFamilyMemberListBean.MemberBean member = new MoLiaoFamilyMemberListBean.MemberBean();
            member.setUser(cachedUsersMap.get(memberBean.getUserId()));
            member.setRole(memberBean.getRole());
            member.setExp(memberBean.getExp());
            member.setMute(memberBean.getShutUpTime() > now);
            items.add(member);
        }
        MoLiaoFamilyMemberListBean result = new MoLiaoFamilyMemberListBean();
        result.setMembers(items);

        return result;
    }

    /**
     * Pairs the detail with the pending-apply count in the [DetailBean, Integer] layout that
     * toFamilySettingInfoSingle unpacks.
     */
    private static Object[] attachApplyUnhandledNum(DetailBean detailBean, ApplyUnhandledNumBean applyUnhandledNumBean) throws Exception {
        return new Object[]{detailBean, applyUnhandledNumBean.getNum()};
    }

    // Only roles 0 and 1 may see pending join requests; everyone else gets 0.
    private static SingleSource toFamilySettingDetailSingle(long familyId, DetailBean detailBean) throws Exception {
        if (detailBean.getSelfInfo() != null
                && (detailBean.getSelfInfo().getRole() == 0 || detailBean.getSelfInfo().getRole() == 1)) {
            return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyUnhandledNum(familyId)
                    .map(applyUnhandledNumBean -> attachApplyUnhandledNum(detailBean, applyUnhandledNumBean));
        }
        return Single.just(new Object[]{detailBean, 0});
    }

    /**
     * objects is [owner user, quiet flag, top flag] from the zip in toFamilySettingInfoSingle.
     * Role keeps its default when the detail has no self info.
     */
    private static MoLiaoFamilySettingInfoBean toFamilySettingInfoBean(DetailBean detailBean, int applyUnhandledNum, Object[] objects) throws Exception {
        TUser user = (TUser) objects[0];
        boolean quiet = (boolean) objects[1];
        boolean top = (boolean) objects[2];
        MoLiaoFamilySettingInfoBean bean = new MoLiaoFamilySettingInfoBean();
        if (detailBean.getSelfInfo() != null) {
            bean.setRole(detailBean.getSelfInfo().getRole());
        }
        bean.setOwner(user);
        bean.setApplyUnhandledNum(applyUnhandledNum);
        bean.setName(detailBean.getName());
        bean.setDesc(detailBean.getDesc());
        bean.setPortrait(detailBean.getPortrait());
        bean.setNotice(detailBean.getNotice());
        bean.setPublic(detailBean.isPublic());
        bean.setShutUpVisitor(detailBean.isShutUpVisitor());
        bean.setFreeJoin(detailBean.isFreeJoin());
        bean.setQuiet(quiet);
        bean.setTop(top);
        return bean;
    }

    /**
     * Unpacks [DetailBean, Integer], then loads the owner and the group's silence and top states
     * in parallel. The zip waits for all three and fails if any one fails.
     */
    private static SingleSource toFamilySettingInfoSingle(long familyId, Object[] o) throws Exception {
        DetailBean detailBean = (DetailBean) o[0];
        int applyUnhandledNum = (int) o[1];
        return Single
                .zip(
                        UserRepository.getInstance().getUserInfoPreferLocal(detailBean.getOwnerId()),
                        MoLiaoConversationManager.getInstance().getGroupConversationMessageSilence(familyId),
                        MoLiaoConversationManager.getInstance().getGroupConversationTop(familyId),
                        (tUser, quiet, top) -> combine(tUser, quiet, top)
                )
                .map(objects -> toFamilySettingInfoBean(detailBean, applyUnhandledNum, objects));
    }

    /**
     * Visitors are muted by the same rule as members: a shut-up end time after the current server
     * time. Unknown visitors get a null user.
     */
    private static MoLiaoFamilyVisitorListBean toFamilyVisitorListBean(com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.ListBean bean,
            List<TUser> tUsers) throws Exception {
        Map<Long, TUser> cachedUsersMap = new HashMap<>(tUsers.size());
        for (TUser tUser : tUsers) {
            cachedUsersMap.put(tUser.getUserId(), tUser);
        }
        List<MoLiaoFamilyVisitorListBean.VisitorBean> items = new ArrayList<>(bean.getVisitors().size());
        long now = CommonRepository.getInstance().getServerTime();
        for (com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.ListBean.VisitorBean visitorBean : bean.getVisitors()) {
            MoLiaoFamilyVisitorListBean.VisitorBean visitor = new MoLiaoFamilyVisitorListBean.VisitorBean();
            visitor.setUser(cachedUsersMap.get(visitorBean.getUserId()));
            visitor.setMute(visitorBean.getShutUpTime() > now);
            items.add(visitor);
        }
        MoLiaoFamilyVisitorListBean result = new MoLiaoFamilyVisitorListBean();
        result.setVisitors(items);

        return result;
    }

    /**
     * An empty visitor page returns at once. Otherwise users are looked up, cache first, and
     * merged on the main thread.
     */
    private static SingleSource toFamilyVisitorListSingle(com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.ListBean bean) throws Exception {

        if (bean.getVisitors().isEmpty()) {
            MoLiaoFamilyVisitorListBean result = new MoLiaoFamilyVisitorListBean();
            result.setVisitors(Collections.emptyList());

            return Single.just(result);
        }

        List<Long> uids = new ArrayList<>(bean.getVisitors().size());
        for (com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.ListBean.VisitorBean item : bean.getVisitors()) {
            uids.add(item.getUserId());
        }

        return UserRepository.getInstance()
                .getUserInfosPreferLocal(uids)
                .observeOn(AndroidSchedulers.mainThread())
                .map(tUsers -> toFamilyVisitorListBean(bean, tUsers));
    }

    /**
     * Rank offset as in the other family ranks: (page - 1) * pageSize + 1, plus the index.
     */
    private static MoLiaoFamilyWealthRankListBean toFamilyWealthRankListBean(WealthBean bean, int page, int pageSize,
            List<TUser> tUsers) throws Exception {
        Map<Long, TUser> cachedUsersMap = new HashMap<>(tUsers.size());
        for (TUser tUser : tUsers) {
            cachedUsersMap.put(tUser.getUserId(), tUser);
        }
        List<MoLiaoFamilyWealthRankListBean.ItemBean> items = new ArrayList<>(bean.getUsers().size());
        int startRank = (page - 1) * pageSize + 1;
        for (int i = 0, size = bean.getUsers().size(); i < size; ++i) {
            WealthBean.UserBean userBean = bean.getUsers().get(i);
            MoLiaoFamilyWealthRankListBean.ItemBean itemBean = new MoLiaoFamilyWealthRankListBean.ItemBean();
            itemBean.setRank(startRank + i);
            itemBean.setUser(cachedUsersMap.get(userBean.getUserId()));
            itemBean.setExp(userBean.getExp());
            items.add(itemBean);
        }
        MoLiaoFamilyWealthRankListBean result = new MoLiaoFamilyWealthRankListBean();
        result.setItems(items);

        return result;
    }

    /**
     * An empty page returns without a user lookup.
     */
    private static SingleSource toFamilyWealthRankListSingle(int page, int pageSize, WealthBean bean) throws Exception {
        if (bean.getUsers().isEmpty()) {
            MoLiaoFamilyWealthRankListBean result = new MoLiaoFamilyWealthRankListBean();
            result.setItems(Collections.emptyList());

            return Single.just(result);
        }

        List<Long> uids = new ArrayList<>(bean.getUsers().size());
        for (WealthBean.UserBean userBean : bean.getUsers()) {
            uids.add(userBean.getUserId());
        }

        return UserRepository.getInstance()
                .getUserInfosPreferLocal(uids)
                .map(tUsers -> toFamilyWealthRankListBean(bean, page, pageSize, tUsers));
    }

    /**
     * objects is [users, extend infos] from the zip. Both lists are read by the same index, so
     * they must line up with fateBean.getUsers(). Building the result stamps the last show time
     * with the device clock, and getFateUsers then returns nothing for the rest of that
     * DayBoundary cycle.
     */
    private static MoLiaoFateUsersBean toFateUsersBean(Object[] objects) throws Exception {
        List userInfos = (List) objects[0];
        List userExtendInfos = (List) objects[1];
        List<MoLiaoFateUsersBean.ItemBean> items = new ArrayList<>(userInfos.size());
        for (int i = 0, size = userInfos.size(); i < size; ++i) {
            MoLiaoFateUsersBean.ItemBean itemBean = new MoLiaoFateUsersBean.ItemBean();
            itemBean.setUser((TUser) userInfos.get(i));
            itemBean.setUserExtend((TUserExtendInfo) userExtendInfos.get(i));
            items.add(itemBean);
        }
        MoLiaoFateUsersBean fateUsersBean = new MoLiaoFateUsersBean();
        fateUsersBean.setItems(items);

        UserSettingInfoProxy.getInstance().setLastShowFateTime(System.currentTimeMillis());

        return fateUsersBean;
    }

    private static SingleSource toFateUsersFromFateSingle(FateBean fateBean) throws Exception {
        // Fewer than two fate users gives an empty result and leaves the last show time untouched,
        // so a later call in the same cycle may try again.
        if (fateBean.getUsers().size() < 2) {
            MoLiaoFateUsersBean fateUsersBean = new MoLiaoFateUsersBean();
            fateUsersBean.setItems(Collections.emptyList());

            return Single.just(fateUsersBean);
        }

        // User infos and nullable extend infos for the same ids load in parallel and are merged on
        // the main thread.
        return Single
                .zip(
                        UserRepository.getInstance().getUserInfosPreferLocal(fateBean.getUsers()),
                        UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(fateBean.getUsers()),
                        MoLiaoRepository::combine
                )
                .observeOn(AndroidSchedulers.mainThread())
                .map(objects -> toFateUsersBean(objects));
    }

    private static SingleSource toFateUsersSingle(TUser tUser) throws Exception {

        // Only a self user with gender 1 asks the server for fate users. Any other gender gets an
        // empty result without a request.
        if (tUser.getGender() != 1) {
            MoLiaoFateUsersBean fateUsersBean = new MoLiaoFateUsersBean();
            fateUsersBean.setItems(Collections.emptyList());

            return Single.just(fateUsersBean);
        }

        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.fate()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(fateBean -> toFateUsersFromFateSingle(fateBean));
    }

    /**
     * Returns no short words once the two users have interacted, or when no self user is cached.
     * Otherwise count random short words are drawn, from the gender-0 set when the self user has
     * gender 0.
     */
    private static List toRandomShortWords(int count, InteractionStatusBean bean) throws Exception {

        if (bean.isInteracted()) {
            return Collections.emptyList();
        }

        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (tUser == null) {
            return Collections.emptyList();
        }

        return MoLiaoQuickWordsProxy.getInstance().getRandomShortWords(count, tUser.getGender() == 0);
    }

    /**
     * The remaining cost is targetCost minus what was already paid, floored at 0. 500 with payout
     * 320 gives 180; 500 with payout 600 gives 0. getGuardTargetCost passes its second argument as
     * targetCost.
     */
    private static Long toGuardTargetCost(long targetCost, PayoutBean payoutBean) throws Exception {
        return Math.max(0L, targetCost - payoutBean.getPayout());
    }

    /**
     * Looks up the intimacy value for the user's charm level. A missing level entry fails the
     * Single with ApiException code 1.
     */
    private static Long toCharmLevelGuardCost(TUser tUser, ConfigsBean charmLevelConfigBean) throws Exception {
        ConfigsBean.ExpBean expBean = charmLevelConfigBean.getLevelConfig(tUser.getCharmLvl());
        if (expBean == null) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_parse_charm_level_error));
        }
        return expBean.getIntimacy();
    }

    /**
     * Same as the charm variant, but keyed by the user level.
     */
    private static Long toLevelGuardCost(TUser tUser,
            com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean levelConfigBean) throws Exception {
        com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean.ExpBean expBean = levelConfigBean.getLevelConfig(tUser.getLevel());
        if (expBean == null) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_parse_level_error));
        }
        return expBean.getIntimacy();
    }

    // Gender 0 is priced by charm level, everyone else by user level.
    private static SingleSource toGuardUserCostSingle(TUser tUser) throws Exception {
        if (tUser.getGender() == 0) {
            return CommonRepository.getInstance().getCharmLevelConfigPreferLocal()
                    .map(charmLevelConfigBean -> toCharmLevelGuardCost(tUser, charmLevelConfigBean));
        }
        return CommonRepository.getInstance().getLevelConfigPreferLocal()
                .map(levelConfigBean -> toLevelGuardCost(tUser, levelConfigBean));
    }

    /**
     * objects is [intimacy level config, users, api config]. The shown intimacy is payout times
     * the config's intimacy ratio, while the level is looked up from the server intimacy value.
     * Users are taken by index, so the list must follow bean.getUsers(). Ranks are (page - 1) *
     * pageSize + i + 1, so page 2 with size 10 starts at 11.
     */
    private static MoLiaoGuardListBean toGuardListBean(GuardSelfBean bean, int page, int pageSize, Object[] objects) throws Exception {
        com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean levelConfigBean = (com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean) objects[0];
        List userInfos = (List) objects[1];
        com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean configBean = (com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean) objects[2];
        List<MoLiaoGuardListBean.ItemBean> items = new ArrayList<>(bean.getUsers().size());
        int startRank = (page - 1) * pageSize;
        for (int i = 0, size = bean.getUsers().size(); i < size; ++i) {
            GuardSelfBean.UserBean userBean = bean.getUsers().get(i);
            MoLiaoGuardListBean.ItemBean.IntimacyBean intimacyBean = new MoLiaoGuardListBean.ItemBean.IntimacyBean();
            intimacyBean.setPayout(userBean.getPayout());
            intimacyBean.setIntimacy(userBean.getPayout() * configBean.getIntimacyRatio());
            intimacyBean.setDays(userBean.getDays());
            intimacyBean.setLevel(levelConfigBean.getLevelByIntimacy(userBean.getIntimacy()));
            MoLiaoGuardListBean.ItemBean itemBean = new MoLiaoGuardListBean.ItemBean();
            itemBean.setRank(startRank + i + 1);
            itemBean.setUser((TUser) userInfos.get(i));
            itemBean.setIntimacy(intimacyBean);
            items.add(itemBean);
        }
        MoLiaoGuardListBean result = new MoLiaoGuardListBean();
        result.setItems(items);

        return result;
    }

    /**
     * An empty page returns without any request. Otherwise the level config, users and api config
     * load in parallel and are merged on the main thread.
     */
    private SingleSource toGuardUsersSingle(int page, int pageSize, GuardSelfBean bean) throws Exception {
        if (bean.getUsers().isEmpty()) {
            MoLiaoGuardListBean result = new MoLiaoGuardListBean();
            result.setItems(Collections.emptyList());

            return Single.just(result);
        }

        List<Long> uids = new ArrayList<>(bean.getUsers().size());
        for (GuardSelfBean.UserBean userBean : bean.getUsers()) {
            uids.add(userBean.getUserId());
        }

        return Single
                .zip(
                        getIntimacyLevelConfigPreferLocal(),
                        UserRepository.getInstance().getUserInfosPreferLocal(uids),
                        CommonRepository.getInstance().getApiConfigPreferLocal(),
                        (levelConfigBean, userInfos, configBean) -> combine(levelConfigBean, userInfos, configBean)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .map(objects -> toGuardListBean(bean, page, pageSize, objects));
    }

    /**
     * Caches the intimacy level config in its proxy and passes it on.
     */
    private static com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean cacheIntimacyLevelConfig(com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean levelConfigBean) throws Exception {
        MoLiaoIntimacyLevelConfigProxy.getInstance().setData(levelConfigBean);
        return levelConfigBean;
    }

    /**
     * users is read by index, so it must match bean.getUsers() in order and size.
     */
    private static MoLiaoInvitationIncomeDetailBean toInvitationIncomeDetail(IncomeDetailBean bean, List users) throws Exception {
        List<MoLiaoInvitationIncomeDetailBean.ItemBean> items = new ArrayList<>(bean.getUsers().size());
        for (int i = 0, size = bean.getUsers().size(); i < size; ++i) {
            MoLiaoInvitationIncomeDetailBean.ItemBean itemBean = new MoLiaoInvitationIncomeDetailBean.ItemBean();
            itemBean.setUser((TUser) users.get(i));
            itemBean.setAmount(bean.getUsers().get(i).getAmount());
            items.add(itemBean);
        }
        MoLiaoInvitationIncomeDetailBean detailBean = new MoLiaoInvitationIncomeDetailBean();
        detailBean.setItems(items);

        return detailBean;
    }
    private static SingleSource toInvitationIncomeDetailSource(IncomeDetailBean b) throws Exception {
        // An empty detail page skips the user lookup.
        if (b.getUsers().isEmpty()) {
            MoLiaoInvitationIncomeDetailBean bean = new MoLiaoInvitationIncomeDetailBean();
            bean.setItems(Collections.emptyList());
            return Single.just(bean);
        } else {
            List<Long> userIds = new ArrayList<>(b.getUsers().size());
            for (IncomeDetailBean.UserBean user : b.getUsers()) {
                userIds.add(user.getUserId());
            }
            return UserRepository.getInstance()
                    .getUserInfosPreferLocal(userIds)
                    .map(userInfos -> toInvitationIncomeDetail(b, userInfos));
        }
    }

    /**
     * Rank is the page offset plus position: page 1 starts at 1, and page 2 with pageSize 20
     * starts at 21. Nickname and portrait come straight from the response, so no user lookup is
     * needed.
     */
    private static MoLiaoInvitationRewardListBean toInvitationRewardList(int page, int pageSize, RewardRankListBean b) throws Exception {
        if (b.getUsers().isEmpty()) {
            MoLiaoInvitationRewardListBean bean = new MoLiaoInvitationRewardListBean();
            bean.setItems(Collections.emptyList());
            return bean;
        } else {
            int start = (page - 1) * pageSize;
            List<MoLiaoInvitationRewardListBean.ItemBean> items = new ArrayList<>(b.getUsers().size());
            for (int i = 0; i < b.getUsers().size(); i++) {
                RewardRankListBean.UserBean srcUser = b.getUsers().get(i);
                MoLiaoInvitationRewardListBean.ItemBean item = new MoLiaoInvitationRewardListBean.ItemBean();
                item.setRank(start + i + 1);
                item.setNickname(srcUser.getNickname());
                item.setPortrait(srcUser.getPortrait());
                item.setAmount(b.getUsers().get(i).getAmount());
                items.add(item);
            }
            MoLiaoInvitationRewardListBean bean = new MoLiaoInvitationRewardListBean();
            bean.setItems(items);
            return bean;
        }
    }

    /**
     * Needs the server config to be cached locally. The invitation code is appended to its share
     * URL as a code query parameter.
     */
    private static String toInvitationShareUrl(UserInfoBean b) throws Exception {
        return CommonRepository.getInstance().getServerConfigFromLocal().getData().getShareUrl() + "?code=" + b.getCode();
    }

    /**
     * userInfos is read by index and must line up with b.getUsers().
     */
    private static MoLiaoInvitationUserListBean toInvitationUserList(UsersBean b, List<TUser> userInfos) throws Exception {
        List<MoLiaoInvitationUserListBean.ItemBean> items = new ArrayList<>(b.getUsers().size());
        for (int i = 0; i < b.getUsers().size(); i++) {
            UsersBean.UserBean srcUser = b.getUsers().get(i);
            MoLiaoInvitationUserListBean.ItemBean item = new MoLiaoInvitationUserListBean.ItemBean();
            item.setId(srcUser.getId());
            item.setUser(userInfos.get(i));
            item.setTime(srcUser.getTime());
            items.add(item);
        }
        MoLiaoInvitationUserListBean bean = new MoLiaoInvitationUserListBean();
        bean.setItems(items);
        return bean;
    }

    private static SingleSource toInvitationUserListSource(UsersBean b) throws Exception {
        if (b.getUsers().isEmpty()) {
            MoLiaoInvitationUserListBean bean = new MoLiaoInvitationUserListBean();
            bean.setItems(Collections.emptyList());
            return Single.just(bean);
        } else {
            List<Long> userIds = new ArrayList<>(b.getUsers().size());
            for (UsersBean.UserBean user : b.getUsers()) {
                userIds.add(user.getUserId());
            }
            return UserRepository.getInstance()
                    .getUserInfosPreferLocal(userIds)
                    .map(userInfos -> toInvitationUserList(b, userInfos));
        }
    }

    /**
     * True only when the open key holds Boolean.TRUE. A missing key, null, or a value of any other
     * type gives false.
     */
    private static Boolean isOpenGreet(HashMap<String, Object> b) throws Exception {
        return Boolean.TRUE.equals(b.get("open"));
    }

    /**
     * Caches the medal config in its proxy and returns it unchanged.
     */
    private static com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean setMedalConfig(com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean b) throws Exception {
        MoLiaoMedalConfigProxy.getInstance().setData(b);
        return b;
    }

    // Merges extend infos, heartbeat status, voice and video infos into the nearby users, in the order of the response.
    private static List toNearbyUsers(NearbyBean b, Object[] arr) throws Exception {
        List<TUserExtendInfo> extendInfos = (List<TUserExtendInfo>) arr[0];
        StatusBean statusBean = (StatusBean) arr[1];
        InfoBean infoBean = (InfoBean) arr[2];
        MoLiaoUserVideoInfoBean videoInfoBean = (MoLiaoUserVideoInfoBean) arr[3];
        // Users in the heartbeat status list are the ones flagged below as able to receive a
        // heartbeat.
        Set<Long> heartbeatUserIds = new HashSet<>(statusBean.getUsers());
        Map<Long, InfoBean.UserBean> infoBeanMap = new HashMap<>(infoBean.getUsers().length);
        for (InfoBean.UserBean userBean : infoBean.getUsers()) {
            infoBeanMap.put(userBean.getUserId(), userBean);
        }

        Map<Long, MoLiaoUserVideoInfoBean.ItemBean.VideoBean> videoBeanMap = new HashMap<>();
        for (MoLiaoUserVideoInfoBean.ItemBean videoInfo: videoInfoBean.getItems()) {
            MoLiaoUserVideoInfoBean.ItemBean.VideoBean videoBean = videoInfo.getVideo();
            if (videoBean != null) {
                videoBeanMap.put(videoInfo.getUid(), videoBean);
            }
        }

        List<MoLiaoExtendUserBean> results = new ArrayList<>(b.getUsers().length);
        for (int i = 0; i < b.getUsers().length; i++) {
            NearbyBean.UserBean userBean = b.getUsers()[i];
            long userId = userBean.getUser().getUserId();
            MoLiaoExtendUserBean result = new MoLiaoExtendUserBean();
            result.setUser(userBean.getUser());
            result.setOnline(userBean.getOnline());
            result.setDistance(userBean.getDistance());
            result.setIsFocus(userBean.getIsFocus());
            // Extend infos are matched by index, so the nullable list must keep the request order,
            // and an entry may be null.
            result.setExtend(extendInfos.get(i));
            result.setImId(IDConverterUtil.getIMIdByUserId(userId));
            result.setIsNewComer(userBean.getIsNewcomer());
            result.setCanHeartbeat(heartbeatUserIds.contains(userId));
            InfoBean.UserBean infoUserBean = infoBeanMap.get(userId);
            // A voice bean is set only for a non-empty URL. Otherwise voice is explicitly cleared
            // to null.
            if (infoUserBean != null && !TextUtils.isEmpty(infoUserBean.getUrl())) {
                MoLiaoExtendUserBean.VoiceBean voiceBean = new MoLiaoExtendUserBean.VoiceBean();
                voiceBean.setUrl(infoUserBean.getUrl());
                voiceBean.setDuration(infoUserBean.getDuration());
                result.setVoice(voiceBean);
            } else {
                result.setVoice(null);
            }
            result.setVideo(videoBeanMap.get(userId));
            results.add(result);
        }
        return results;
    }

    /**
     * An empty page returns an empty list without requests. Otherwise extend infos, heartbeat
     * status, voice info and video info load in parallel. The zip waits for all four, and any
     * failure fails the whole list.
     */
    private SingleSource loadNearbyUsers(NearbyBean b) throws Exception {
        if (b.getUsers().length == 0) {
            return Single.just(new ArrayList<>());
        }
        List<Long> userIds = new ArrayList<>(b.getUsers().length);
        for (NearbyBean.UserBean user : b.getUsers()) {
            userIds.add(user.getUser().getUserId());
        }
        return Single
                .zip(UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(userIds),
                        com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(userIds),
                        com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds),
                        getUserVideoInfo(userIds),
                        (e, s, info, video) -> combine(e, s, info, video))
                .map(arr -> toNearbyUsers(b, arr));
    }

    // Merges extend infos, heartbeat status, voice and video infos into the new comers, all marked as new comers.
    private static List toNewComerUsers(NewComerBean b, Object[] arr) throws Exception {
        List<TUserExtendInfo> extendInfos = (List<TUserExtendInfo>) arr[0];
        StatusBean statusBean = (StatusBean) arr[1];
        InfoBean infoBean = (InfoBean) arr[2];
        MoLiaoUserVideoInfoBean videoInfoBean = (MoLiaoUserVideoInfoBean) arr[3];
        Set<Long> heartbeatUserIds = new HashSet<>(statusBean.getUsers());
        Map<Long, InfoBean.UserBean> infoBeanMap = new HashMap<>(infoBean.getUsers().length);
        for (InfoBean.UserBean userBean : infoBean.getUsers()) {
            infoBeanMap.put(userBean.getUserId(), userBean);
        }

        Map<Long, MoLiaoUserVideoInfoBean.ItemBean.VideoBean> videoBeanMap = new HashMap<>();
        for (MoLiaoUserVideoInfoBean.ItemBean videoInfo: videoInfoBean.getItems()) {
            MoLiaoUserVideoInfoBean.ItemBean.VideoBean videoBean = videoInfo.getVideo();
            if (videoBean != null) {
                videoBeanMap.put(videoInfo.getUid(), videoBean);
            }
        }

        List<MoLiaoExtendUserBean> results = new ArrayList<>(b.getUsers().length);
        for (int i = 0; i < b.getUsers().length; i++) {
            NewComerBean.UserBean userBean = b.getUsers()[i];
            long userId = userBean.getUser().getUserId();
            MoLiaoExtendUserBean result = new MoLiaoExtendUserBean();
            result.setUser(userBean.getUser());
            result.setOnline(userBean.getOnline());
            result.setDistance(userBean.getDistance());
            result.setIsFocus(userBean.getIsFocus());
            result.setExtend(extendInfos.get(i));
            result.setImId(IDConverterUtil.getIMIdByUserId(userId));
            // Every entry from this endpoint is flagged as a new comer, whatever the response says
            // about it.
            result.setIsNewComer(true);
            result.setCanHeartbeat(heartbeatUserIds.contains(userId));
            InfoBean.UserBean infoUserBean = infoBeanMap.get(userId);
            if (infoUserBean != null && !TextUtils.isEmpty(infoUserBean.getUrl())) {
                MoLiaoExtendUserBean.VoiceBean voiceBean = new MoLiaoExtendUserBean.VoiceBean();
                voiceBean.setUrl(infoUserBean.getUrl());
                voiceBean.setDuration(infoUserBean.getDuration());
                result.setVoice(voiceBean);
            } else {
                result.setVoice(null);
            }
            result.setVideo(videoBeanMap.get(userId));
            results.add(result);
        }
        return results;
    }

    private SingleSource loadNewComerUsers(NewComerBean b) throws Exception {
        // Same four-way join as loadNearbyUsers, for the new-comer endpoint.
        if (b.getUsers().length == 0) {
            return Single.just(new ArrayList<>());
        }
        List<Long> userIds = new ArrayList<>(b.getUsers().length);
        for (NewComerBean.UserBean user : b.getUsers()) {
            userIds.add(user.getUser().getUserId());
        }
        return Single
                .zip(UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(userIds),
                        com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(userIds),
                        com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds),
                        getUserVideoInfo(userIds),
                        (e, s, info, video) -> combine(e, s, info, video))
                .map(arr -> toNewComerUsers(b, arr));
    }

    /**
     * b is [voice room config, hammer response], and only the first hammer item is used. No items
     * gives Optional.empty(). An item whose id matches no configured hammer fails with
     * ApiException code 1.
     */
    private static Optional buildRecentChargeHammer(Object[] b) throws Exception {
        com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean configBean = (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean) b[0];
        HammerBean hammerBean = (HammerBean) b[1];
        if (hammerBean.getItems().length == 0) {
            return Optional.empty();
        } else {
            MoLiaoRecentChargeHammerBean recentChargeHammerBean = new MoLiaoRecentChargeHammerBean();
            recentChargeHammerBean.setNum(hammerBean.getItems()[0].getNum());
            boolean hammerFound = false;
            for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean hammer : configBean.getHammers()) {
                if (hammerBean.getItems()[0].getId() == hammer.getId()) {
                    recentChargeHammerBean.setType(hammer.getType());
                    hammerFound = true;
                    break;
                }
            }
            if (!hammerFound) {
                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_parse_hammer_config_failed));
            }
            return Optional.of(recentChargeHammerBean);
        }
    }

    // Merges extend infos, heartbeat status, voice and video infos into the recommended users, in the order of the response.
    private static List toRecommendUsers(RecommendBean b, Object[] arr) throws Exception {
        List<TUserExtendInfo> extendInfos = (List<TUserExtendInfo>) arr[0];
        StatusBean statusBean = (StatusBean) arr[1];
        InfoBean infoBean = (InfoBean) arr[2];
        MoLiaoUserVideoInfoBean videoInfoBean = (MoLiaoUserVideoInfoBean) arr[3];
        Set<Long> heartbeatUserIds = new HashSet<>(statusBean.getUsers());
        Map<Long, InfoBean.UserBean> infoBeanMap = new HashMap<>(infoBean.getUsers().length);
        for (InfoBean.UserBean userBean : infoBean.getUsers()) {
            infoBeanMap.put(userBean.getUserId(), userBean);
        }

        Map<Long, MoLiaoUserVideoInfoBean.ItemBean.VideoBean> videoBeanMap = new HashMap<>();
        for (MoLiaoUserVideoInfoBean.ItemBean videoInfo: videoInfoBean.getItems()) {
            MoLiaoUserVideoInfoBean.ItemBean.VideoBean videoBean = videoInfo.getVideo();
            if (videoBean != null) {
                videoBeanMap.put(videoInfo.getUid(), videoBean);
            }
        }

        List<MoLiaoExtendUserBean> results = new ArrayList<>(b.getUsers().length);
        for (int i = 0; i < b.getUsers().length; i++) {
            RecommendBean.UserBean userBean = b.getUsers()[i];
            long userId = userBean.getUser().getUserId();
            MoLiaoExtendUserBean result = new MoLiaoExtendUserBean();
            result.setUser(userBean.getUser());
            result.setOnline(userBean.getOnline());
            result.setDistance(userBean.getDistance());
            result.setIsFocus(userBean.getIsFocus());
            result.setExtend(extendInfos.get(i));
            result.setImId(IDConverterUtil.getIMIdByUserId(userId));
            result.setIsNewComer(userBean.getIsNewcomer());
            result.setCanHeartbeat(heartbeatUserIds.contains(userId));
            InfoBean.UserBean infoUserBean = infoBeanMap.get(userId);
            if (infoUserBean != null && !TextUtils.isEmpty(infoUserBean.getUrl())) {
                MoLiaoExtendUserBean.VoiceBean voiceBean = new MoLiaoExtendUserBean.VoiceBean();
                voiceBean.setUrl(infoUserBean.getUrl());
                voiceBean.setDuration(infoUserBean.getDuration());
                result.setVoice(voiceBean);
            } else {
                result.setVoice(null);
            }
            result.setVideo(videoBeanMap.get(userId));
            results.add(result);
        }
        return results;
    }

    private SingleSource loadRecommendUsers(RecommendBean b) throws Exception {
        // Same four-way join as loadNearbyUsers, for the recommend endpoint.
        if (b.getUsers().length == 0) {
            return Single.just(new ArrayList<>());
        }
        List<Long> userIds = new ArrayList<>(b.getUsers().length);
        for (RecommendBean.UserBean user : b.getUsers()) {
            userIds.add(user.getUser().getUserId());
        }
        return Single
                .zip(UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(userIds),
                        com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(userIds),
                        com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds),
                        getUserVideoInfo(userIds),
                        (e, s, info, video) -> combine(e, s, info, video))
                .map(arr -> toRecommendUsers(b, arr));
    }

    /**
     * Orders results by ascending id. The ids are the request indexes assigned in
     * getResLikeStatus.
     */
    private static int compareLikeResult(com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean.ResultBean o1,
            com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean.ResultBean o2) {
        return (int) (o1.getId() - o2.getId());
    }

    /**
     * Rejects the response unless it has exactly one result per requested item, then sorts by id.
     * Each id is the request index, so after sorting result i belongs to items.get(i). Ids [2, 0,
     * 1] become [0, 1, 2].
     */
    private static com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean checkResLikeStatus(List<?> k, com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean b) throws Exception {
        if (b.getResults().size() != k.size()) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed));
        }
        Collections.sort(b.getResults(), (o1, o2) -> compareLikeResult(o1, o2));
        return b;
    }

    /**
     * args is [intimacy level config, users, api config]. The item rules match toGuardListBean:
     * the shown intimacy is payout times the intimacy ratio, and ranks are offset by (page - 1) *
     * pageSize.
     */
    private static MoLiaoGuardListBean buildSelfGuards(GuardOthersBean b, int page, int pageSize, Object[] args) throws Exception {
        com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean levelConfigBean = (com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean) args[0];
        List<TUser> userInfos = (List<TUser>) args[1];
        com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean configBean = (com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean) args[2];

        List<MoLiaoGuardListBean.ItemBean> items = new ArrayList<>(b.getUsers().size());
        int start = (page - 1) * pageSize;
        for (int i = 0; i < b.getUsers().size(); i++) {
            GuardOthersBean.UserBean userBean = b.getUsers().get(i);
            MoLiaoGuardListBean.ItemBean.IntimacyBean intimacy = new MoLiaoGuardListBean.ItemBean.IntimacyBean();
            intimacy.setPayout(userBean.getPayout());
            intimacy.setIntimacy(userBean.getPayout() * configBean.getIntimacyRatio());
            intimacy.setDays(userBean.getDays());
            intimacy.setLevel(levelConfigBean.getLevelByIntimacy(userBean.getIntimacy()));
            MoLiaoGuardListBean.ItemBean item = new MoLiaoGuardListBean.ItemBean();
            item.setRank(start + i + 1);
            item.setUser(userInfos.get(i));
            item.setIntimacy(intimacy);
            items.add(item);
        }
        MoLiaoGuardListBean bean = new MoLiaoGuardListBean();
        bean.setItems(items);
        return bean;
    }

    /**
     * An empty page returns at once. Otherwise the three sources load in parallel and
     * buildSelfGuards runs on the main thread.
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
        return Single
                .zip(
                        getIntimacyLevelConfigPreferLocal(),
                        UserRepository.getInstance().getUserInfosPreferLocal(userIds),
                        CommonRepository.getInstance().getApiConfigPreferLocal(),
                        (levelConfig, userInfos, apiConfig) -> combine(levelConfig, userInfos, apiConfig)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .map(values -> buildSelfGuards(output, page, size, values));
    }

    /**
     * Wraps the resolved users, which are only the first visitors picked in loadNewVisitorUsers.
     */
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
        return UserRepository.getInstance()
                .getUserInfosPreferLocal(uids)
                .map(users -> toNewVisitorsBean((List) users));
    }

    /**
     * Stores the sticker sets in their proxy, where resolveSticker and getStickerSetsFromLocal
     * read them.
     */
    private static StickersBean cacheStickerSets(StickersBean data) throws Exception {
        MoLiaoStickerProxy.getInstance()
                .setData(data);
        return data;
    }

    /**
     * Descending by sort value, so a higher sort comes first.
     */
    private static int compareMedalSortDesc(com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean o1,
            com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean o2) {
        return o2.getSort() - o1.getSort();
    }

    /**
     * values is [medal config, owned medals]. Without owned medals, the config's default medals
     * are shown, highest sort first, all marked not gotten, and count stays 0. Otherwise owned ids
     * keep server order, ids unknown to the config are skipped, and count is the number resolved.
     * Owned [5, 9, 11] with 9 unknown gives count 2.
     */
    private static MoLiaoUserHomeMedalBean toUserHomeMedal(Object[] values) throws Exception {
        int medalCount = 0;
        com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean) values[0];
        OwnedBean owned = (OwnedBean) values[1];
        List<MoLiaoUserHomeMedalBean.MedalBean> medals;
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

    private static TUserIntimacyInfo firstIntimacyInfo(List infos) throws Exception {
        return (TUserIntimacyInfo) infos.get(0);
    }

    /**
     * values is [intimacy info, call requirement, level config]. lack is the next level's
     * threshold minus current intimacy, so 200 - 120 = 80. At the top level, next level is null
     * and lack stays unset.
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
        if (nextLevel != null) {
            bean.setLack(nextLevel.getIntimacy() - intimacy);
        }
        bean.setCallThreshold(callIntimacy.getIntimacy());
        bean.setLevels(levelConfig.getLevels());
        return bean;
    }

    /**
     * Gotten medals sort before missing ones, and within each group a higher sort comes first.
     */
    private static int compareMedalWallItems(MoLiaoUserMedalWallBean.MedalBean o1,
            MoLiaoUserMedalWallBean.MedalBean o2) {
        if (o1.isGotten() == o2.isGotten()) {
            return o2.getMedal().getSort() - o1.getMedal().getSort();
        }
        return o1.isGotten() ? -1 : 1;
    }

    /**
     * values is [medal config, owned, user]. Medals of gender 1 count only for users of gender 1,
     * and medals of gender 0 only for gender 0; medals with any other gender value count for
     * everyone. Totals include only kept medals, so a user of gender 0 never sees or counts
     * gender-1 medals.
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
     * Produces one item per requested id in request order, with a video only where the server
     * returned one for that id. The result therefore lines up with the input list.
     */
    private static MoLiaoUserVideoInfoBean toUserVideoInfo(List userIds,
            com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean bean) throws Exception {
        Map<Long, com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean.UserBean> beanMap = new HashMap<>(bean.getUsers().size());
        for (com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean.UserBean user : bean.getUsers()) {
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
     * extendInfos is matched by index to bean.getUsers(), and its entries may be null.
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

    /**
     * An empty page skips the lookup. Otherwise nullable extend infos are fetched for every
     * visitor id.
     */
    private static SingleSource loadVisitorExtendInfos(com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.ListBean bean)
            throws Exception {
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

    /**
     * The response already lists user ids. An empty list returns an empty list without a lookup.
     */
    private static SingleSource loadWorldUsers(com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.UsersBean bean)
            throws Exception {
        if (bean.getUsers().isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        return UserRepository
                .getInstance()
                .getUserInfosPreferLocal(bean.getUsers());
    }

    /**
     * Replays the user's own bag gift locally. It builds a room-gift notification with the self
     * user as sender and passes it to handleSendGiftNotify, so the send appears without waiting
     * for MQTT; handleNotify skips MQTT gifts whose sender is the self user. Without a cached self
     * user nothing is posted, but the result is still returned.
     */
    private GiftBagBean notifyGiftBagSent(GiftBagBean result, int amount,
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift, long srcGiftId,
            TUser receiver) throws Exception {
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            RoomSendGiftNotify notify = new RoomSendGiftNotify();
            notify.setType(Constants.TYPE_ROOM_SEND_GIFT);
            notify.setTime(CommonRepository.getInstance().getServerTime());
            RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
            data.setSender(selfUserInfo);
            GiftBaseInfo giftInfo = new GiftBaseInfo();
            giftInfo.setId(result.getGift().getId());
            data.setGift(giftInfo);
            data.setAmount(amount);
            data.setReceiver(receiver);
            data.setPrice(result.getGift().getPrice());
            data.setLottery(result.getLottery());
            // Type 2 gifts also record their source gift, which handleSendGiftNotify then checks
            // against the config.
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
        // Looks up the receiver, cache first, and posts the local gift event on the main thread
        // before the result reaches the caller.
        return UserRepository.getInstance().getUserInfoPreferLocal(receiverId).observeOn(AndroidSchedulers.mainThread())
                .map(receiver -> notifyGiftBagSent(result, amount, gift, srcGiftId, receiver));
    }

    /**
     * Same local replay as notifyGiftBagSent, with the amount and source gift id taken from the
     * request params.
     */
    private GiftShopBean notifyGiftShopSent(GiftShopBean result, GiftParams params,
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift, TUser receiver)
            throws Exception {
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            RoomSendGiftNotify notify = new RoomSendGiftNotify();
            notify.setType(Constants.TYPE_ROOM_SEND_GIFT);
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
        return UserRepository.getInstance().getUserInfoPreferLocal(params.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .map(receiver -> notifyGiftShopSent(result, params, gift, receiver));
    }

    /**
     * Lets the doFinally lambdas in handleNotify post through this instance's bus.
     */
    private void postEvent(Object notify) throws Exception {
        getEventBus().post(notify);
    }

    private static void logSelfUserInfoUpdateError(Throwable e) throws Exception {
        Log.e(TAG, "update self userInfo exception", e);
    }

    /**
     * Runs the global failure handler for the unread-limit code, then throws an ApiException with
     * that code. The heartbeat Single therefore fails without any request.
     */
    private static HeartbeatBean failHeartbeat(Boolean handled) throws Exception {
        HttpConverter.handleGlobalFailedEvent(HttpResponseBaseBean.RESPONSE_CODE_IM_UNREAD_LIMITED, null);
        throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_IM_UNREAD_LIMITED, HttpResponseBaseBean.getCodeMessage(HttpResponseBaseBean.RESPONSE_CODE_IM_UNREAD_LIMITED));
    }

    /**
     * heartbeat() passes the target user id as the first argument, and that id is what
     * HeartbeatEvent carries.
     */
    private HeartbeatBean postHeartbeatEvent(long time, HeartbeatBean bean) throws Exception {
        getEventBus().post(new HeartbeatEvent(time));
        return bean;
    }

    /**
     * Ranks start at 1 and are not page-offset, because i is incremented before it is used. Users
     * missing from the lookup give null entries.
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
            com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean.UserBean rankUser = bean.getUsers()
                    .get(i);
            MoLiaoIntimacyRankListBean.ItemBean item = new MoLiaoIntimacyRankListBean.ItemBean();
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

    /**
     * Returns the instance without creating it, so the result is null before the first getInstance
     * call. The conversation callbacks use it.
     */
    public static MoLiaoRepository getSharedInstance() {
        return sInstance;
    }

    /**
     * Both ids of every pair go into one set, so each user is fetched once. An empty list returns
     * without a lookup.
     */
    private static SingleSource loadIntimacyRankUsers(final com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean bean) throws Exception {
        if (bean.getUsers().isEmpty()) {
            MoLiaoIntimacyRankListBean result = new MoLiaoIntimacyRankListBean();
            result.setItems(Collections.emptyList());
            return Single.just(result);
        }
        Set<Long> userIds = new HashSet<>();
        for (com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean.UserBean user : bean.getUsers()) {
            userIds.add(user.getUserId1());
            userIds.add(user.getUserId2());
        }
        return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds))
                .map(list -> toIntimacyRankList(bean, list));
    }

    /**
     * A conversation with no stored record counts as tip not closed.
     */
    private static Boolean toVideoTipClosed(Optional result) throws Exception {
        if (result.isPresent()) {
            return ((TConversation) result.get()).isVideoTipClosed();
        } else {
            return false;
        }
    }

    /**
     * Listener for VisitorProxy that forwards the count as an event.
     */
    private void onVisitorNumChanged(VisitorProxy sender, int number) {
        getEventBus().post(new NewVisitorNumChangedEvent(number));
    }

    /**
     * Any successful response maps to true.
     */
    private static Boolean toShowGuardResult(Optional result) throws Exception {
        return true;
    }

    /**
     * After the file upload, registers the uploaded name and the video's duration with the server.
     */
    private static SingleSource submitUploadedVideo(final UploadInfoVideoBean infoVideo, final String name) throws Exception {
        return com.evdarex.datacenter.http.modules.business.moliao.user.video.Api.upload(name, infoVideo.getDuration());
    }

    /**
     * Only users with a non-null voice URL get a voice bean. Ranks follow list position, starting
     * at 1.
     */
    private static MoLiaoWealthRankListBean buildWealthRankList(final com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean bean, final InfoBean voiceInfo) throws Exception {
        Map<Long, InfoBean.UserBean> map = new HashMap<>();
        for (InfoBean.UserBean userBean : voiceInfo.getUsers()) {
            if (userBean.getUrl() != null) {
                map.put(userBean.getUserId(), userBean);
            }
        }
        List<MoLiaoWealthRankListBean.ItemBean> list = new ArrayList<>(bean.getList().length);
        for (int i = 0, length = bean.getList().length; i < length; i++) {
            com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean.RankBean rankBean = bean.getList()[i];
            MoLiaoWealthRankListBean.ItemBean itemBean = new MoLiaoWealthRankListBean.ItemBean();
            itemBean.setRank(i + 1);
            itemBean.setUser(rankBean.getUser());
            itemBean.setNum(rankBean.getNum());
            InfoBean.UserBean userBean = map.get(rankBean.getUser().getUserId());
            if (userBean != null) {
                MoLiaoWealthRankListBean.ItemBean.VoiceBean voiceBean = new MoLiaoWealthRankListBean.ItemBean.VoiceBean();
                voiceBean.setUrl(userBean.getUrl());
                voiceBean.setDuration(userBean.getDuration());

                itemBean.setVoice(voiceBean);
            }
            list.add(itemBean);
        }
        MoLiaoWealthRankListBean result = new MoLiaoWealthRankListBean();
        result.setItems(list);
        return result;
    }

    private static SingleSource loadWealthRankVoices(final com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean bean) throws Exception {
        // An empty list returns without the voice lookup.
        if (bean.getList().length == 0) {
            MoLiaoWealthRankListBean result = new MoLiaoWealthRankListBean();
            result.setItems(Collections.<MoLiaoWealthRankListBean.ItemBean>emptyList());
            return Single.just(result);
        }
        List<Long> userIds = new ArrayList<>(bean.getList().length);
        for (com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean.RankBean rankBean : bean.getList()) {
            userIds.add(rankBean.getUser().getUserId());
        }
        return VoiceRepository.getInstance().getVoiceIdentifyInfo(userIds)
                .map(voiceInfo -> buildWealthRankList(bean, voiceInfo));
    }

    private void onAppUpdateEvent(MQTTEvent event) {
        // The raw MQTT message is passed on unchanged as the update payload.
        getEventBus().post(new CheckUpdEvent(event.getMessage()));
    }

    /**
     * Reads data.target from the JSON message as a Long and posts it, and an empty message is
     * ignored. Unlike onUserOnlineEvent, parse errors are not caught here, so they reach the
     * caller of handleNotify.
     */
    private void onIntimacyChange(MQTTEvent event) {
        String message = event.getMessage();
        if (StringUtils.isEmpty(message)) {
            return;
        }
        Long target = com.alibaba.fastjson.JSON.parseObject(message).getJSONObject("data").getLong("target");
        Log.d(TAG, "onIntimacyChange: " + target);
        getEventBus().post(new QmdEvent(target));
    }

    /**
     * Reads data.userId and data.content, parsing the message once per field. Any parse or post
     * error is printed and then dropped.
     */
    private void onUserOnlineEvent(MQTTEvent event) {
        String message = event.getMessage();
        if (StringUtils.isEmpty(message)) {
            return;
        }
        try {
            Long userId = com.alibaba.fastjson.JSON.parseObject(message).getJSONObject("data").getLong("userId");
            String content = com.alibaba.fastjson.JSON.parseObject(message).getJSONObject("data").getString("content");
            getEventBus().post(new UserOnlineEvent(userId, content));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Single<Optional> accostUsers(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.common.Api.accost(userIds);
    }

    public boolean addCustomQuickWords(String words) {
        return UserSettingInfoProxy.getInstance().addCustomQuickWords(words);
    }

    public Single<Optional> addFamilyManager(long userId, long memberUserId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.memberAddManager(userId, memberUserId);
    }

    public Single<Boolean> amIGroupLeader() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.isGroupLeader();
    }

    public Single<Optional> applyJoinFamily(long userId, String reason) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyJoin(userId, reason);
    }

    public Single<BanStateBean> banState(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.banState(userIds);
    }

    public Single<Boolean> bindCode(String code) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.bind(code)
                .map(result -> bindCodeAccepted(result));
    }

    public Single<Boolean> bugExchangeShopItem(long itemId) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api
                .submitOrder(itemId, 1, null, null)
                .map(bean -> exchangeShopItemAccepted(bean));
    }

    public Single<CallFreeSetting> canFreeSetting() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.canFreeSetting();
    }

    /**
     * Fetches the rank list, then moves to the main thread before the voice lookup and the merge.
     */
    public Single<MoLiaoCharmRankListBean> charmRankList(int limit) {
        return com.evdarex.datacenter.http.modules.base.user.charmLevel.Api.rankList(limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> resolveCharmRankList(bean));
    }

    /**
     * subscribeOn makes the close request subscribe on the main thread. After it succeeds the user
     * is logged out, and the Single emits logout's result.
     */
    public Single<Boolean> close() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.registerandverify.Api.close()
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(result -> logoutOnClose(result));
    }

    public void closeChatTask() {
        MoLiaoTaskManager.getInstance().closeChatTask();
    }

    /**
     * Stores the flag on the local conversation record keyed by this user's IM conversation id.
     * Nothing is sent to the server here.
     */
    public Single<Boolean> closeChatVideoTip(long userId) {
        return ConversationProxy.getInstance()
                .setVideoTipClosed(IDConverterUtil.getIMConversationIdByUserId(userId), true);
    }

    public void closeMessageTask() {
        MoLiaoTaskManager.getInstance().closeMessageTask();
    }

    /**
     * Uploads the image first, then creates the family with its name and the upload result, then
     * stores the new family id. A failure at any step fails the whole Single.
     */
    public Single<CreateBean> createFamily(String name, UploadInfoImageBean infoImage) {
        return ServiceLocator.get(Uploader.class)
                .upload(infoImage, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(icon -> requestCreateFamily(name, icon))
                .map(bean -> storeFamilyId(bean));
    }

    public Single<Boolean> delC2CMsg(MessageDelete messageDelete) {
        return MoLiaoConversationManager.getInstance().delC2CMsg(messageDelete);
    }

    public Single<Optional> deleteApplyAgree(long familyId, List<Long> applyIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyDelete(familyId, applyIds);
    }

    public Single<Boolean> deleteC2CConversation(long userId) {
        return MoLiaoConversationManager.getInstance().deleteConversationByUserId(userId);
    }

    public Single<Boolean> deleteMyVideo(String key) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.video.Api.delete(key);
    }

    public Single<Optional> disbandFamily(long id) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.disband(id);
    }

    public Single<Optional> enterWorldChat() {
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.join();
    }

    public Single<Optional> familyApplyAgree(long familyId, List<Long> applyIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyAgree(familyId, applyIds);
    }

    public Single<Optional> familyApplyIgnore(long familyId, List<Long> applyIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyIgnore(familyId, applyIds);
    }

    public Single<Optional> familySendBagGift(long receiveUserId, List<Long> sendUserIds, long giftId, long number) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.bagGift(receiveUserId, sendUserIds, giftId, number);
    }

    public Single<Optional> familySendGift(long receiveUserId, List<Long> sendUserIds, long giftId, long number) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.gift(receiveUserId, sendUserIds, giftId, number);
    }

    /**
     * With an icon, the image is uploaded first and the setting is sent with its URL; base info is
     * then always refreshed and every returned family posted. Without an icon no avatar is sent,
     * and the refresh happens only when name is not null, posting just the first family.
     */
    public Single<Optional> familySetting(
            final long id,
            final String name,
            final UploadInfoImageBean icon,
            final String desc,
            final String progress,
            final Boolean leaderAgreeToJoin,
            final Boolean chatRemoteCall,
            final Boolean hide) {
        if (icon != null) {
            return ServiceLocator.get(Uploader.class)
                    .upload(icon, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(icon_ -> requestFamilySetting(id, name, desc, progress, leaderAgreeToJoin, chatRemoteCall, hide, icon_))
                    .flatMap(result -> familySettingById(id, (Optional) result));
        } else {
            return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.setting(id, name, null, desc, progress, leaderAgreeToJoin, chatRemoteCall, hide)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(result -> familySettingByName(name, id, result));
        }
    }

    public Single<Optional> familySign(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.sign(userId);
    }

    public Single<Optional> feedback(int type, String desc, List<UploadFile> uploadFiles, String phone) {
        // A null or empty file list skips the uploader and sends no URLs.
        if (uploadFiles == null || uploadFiles.isEmpty()) {
            return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.feedback(type, desc, null, phone);
        }
        return ServiceLocator.get(Uploader.class)
                .upload(uploadFiles, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(list -> feedbackRequest(type, desc, phone, list));
    }

    /**
     * Loads the room config (hammers) and the hall config (gifts) in parallel. It then asks the
     * server for the counts of all their item ids and keeps only items with a positive count.
     */
    public Single<List<MoLiaoBagItemBean>> getBagItems() {
        return Single.zip(
                VoiceRepository.getInstance().getRoomConfigPreferLocal(),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (one, another) -> combine(one, another))
                .flatMap(os -> loadBagItems(os))
                .map(os -> buildBagItems(os));
    }

    public Single<BanListBean> getBanList(int userId, int searchTime) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.banList(userId, searchTime);
    }

    public Single<BindCodeListBean> getBindCodeApplyList(int day, int num) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.getBindCodeApplyList(day, num);
    }

    public Single<BlockListBean> getBlockListBean(int page, int number) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.blockList(page, number);
    }

    public Single<MoLiaoCertifyTaskInfoBean> getCertifyTaskInfo() {
        return MoLiaoTaskManager.getInstance().getCertifyTaskInfo();
    }

    /**
     * The self user always comes from the server, while the chat config prefers the cache. The
     * argument order of the lambda fixes the array layout [user, config, rating] that the builder
     * reads by index.
     */
    public Single<MoLiaoChatPriceSettingInfoBean> getChatGeneralPriceSettingInfo() {
        return Single.zip(
                SelfRepository.getInstance().getSelfUserInfoFromServer(),
                getChatSettingConfigPreferLocal(),
                SelfRepository.getInstance().getSelfRating(),
                (bean, config, rating) -> combine(bean, config, rating))
                .map(os -> buildChatGeneralPriceSettingInfo(os));
    }

    public Single<MoLiaoChatPriceSettingInfoBean> getChatGeneralVideoSettingInfo() {
        return Single.zip(
                SelfRepository.getInstance().getSelfUserInfoFromServer(),
                getChatSettingConfigPreferLocal(),
                SelfRepository.getInstance().getSelfRating(),
                (user, config, rating) -> combine(user, config, rating))
                .map(os -> buildChatGeneralVideoSettingInfo(os));
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean> getChatSettingInfo() {
        return Api.info();
    }

    @Deprecated
    public Single<InfoBeanNew> getChatSettingInfoNew() {
        return Api.infoNew();
    }

    public MoLiaoChatTaskInfo getChatTask() {
        return MoLiaoTaskManager.getInstance().getChatTask();
    }

    public Single<MoLiaoChatPriceSettingInfoBean> getChatVoicePriceSettingInfo() {
        return Single.zip(
                SelfRepository.getInstance().getSelfUserInfoFromServer(),
                getChatSettingConfigPreferLocal(),
                SelfRepository.getInstance().getSelfRating(),
                (user, config, rating) -> combine(user, config, rating))
                .map(os -> buildChatVoicePriceSettingInfo(os));
    }

    /**
     * Null until a server fetch has stored a hall config. giftBag, giftShop and
     * handleSendGiftNotify read it directly.
     */
    public com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean getConfigFromLocal() {
        return MoLiaoConfigProxy.getInstance().getData();
    }

    /**
     * Stores the fetched hall config in the proxy before emitting it.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean> getConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.config()
                .map(bean -> storeConfig(bean));
    }

    /**
     * Cache first: a request is made only when nothing is cached.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean> getConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean bean = getConfigFromLocal();
        if (bean == null) {
            return getConfigFromServer();
        } else {
            return Single.just(bean);
        }
    }

    public int getConversationTotalUnreadMessageNum() {
        return MoLiaoConversationManager.getInstance().getTotalUnreadCount();
    }

    public List<MoLiaoConversation> getConversations() {
        return MoLiaoConversationManager.getInstance().getConversations();
    }

    public List<MoLiaoConversation> getCustomConversations() {
        return MoLiaoConversationManager.getInstance().getDaShanConversations();
    }

    /**
     * Sums unread counts over all custom conversations. It builds a one-line notice from the first
     * conversation, in list order, that has unread messages and a last message; its brief, with
     * square brackets removed, names the source. Text messages show their text, and image, sound,
     * custom and other types use fixed templates around that name. Without such a conversation, a
     * default text is returned with the count.
     */
    public CustomUnreadInfo getDaShanConversationsUnreadCount() {
        List<MoLiaoConversation> conversations = getCustomConversations();
        if (CollectionUtils.isEmpty(conversations) || conversations.size() == 0) {
            return new CustomUnreadInfo("暂无更多搭讪消息", 0);
        }
        MoLiaoConversation lastConversation = null;
        AtomicInteger unreadNum = new AtomicInteger(0);
        // parallelStream needs API level 24, so older devices add the counts in a plain loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conversations.parallelStream().forEach((conversation) -> {
                addUnreadCount(unreadNum, conversation);
            });
        } else {
            for (MoLiaoConversation conversation : conversations) {
                unreadNum.addAndGet(conversation.getUnreadNum());
            }
        }
        for (MoLiaoConversation con : conversations) {
            if (con.getUnreadNum() > 0) {
                if (con.getLastMessage() == null) {
                    continue;
                }
                lastConversation = con;
                break;
            }
        }
        //查询最后一条最新的消息。

        String customAppName = "";
        // When no unread conversation has a last message, the default text is returned with the
        // real unread total.
        if (lastConversation == null) {
            return new CustomUnreadInfo("暂无更多搭讪消息", unreadNum.get());
        }
        CharSequence brief = lastConversation.getBrief();
        if (brief != null) {
            String conName = brief + "";
            conName = conName.replace("[", "");
            conName = conName.replace("]", "");
            customAppName = conName;
        }

        String notifyDesc;
        if (lastConversation.getLastMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            notifyDesc = lastConversation.getLastMessage().getTextElem().getText();
        } else if (lastConversation.getLastMessage().getElemType() ==
                V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            notifyDesc = "[收到" + customAppName + "消息]";
        } else if (lastConversation.getLastMessage().getElemType() ==
                V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
            notifyDesc = "[收到" + customAppName + "消息]";
        }
        else if (lastConversation.getLastMessage().getElemType() ==
                V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            notifyDesc = "[您有新的搭讪消息:" + customAppName + "]";
        }else {
            notifyDesc = "[您有新的"+ customAppName + "搭讪消息]";
        }

        return new CustomUnreadInfo(notifyDesc, unreadNum.get());

    }

    public DicsBean getDicsFromLocal() {
        return MoLiaoDicsProxy.getInstance().getDics();
    }

    public Single<DicsBean> getDicsFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.dics()
                .map(data -> storeDics(data));
    }

    /**
     * Cache first. Only a missing dictionary triggers a request, which refills the cache through
     * storeDics.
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
     * The exchange shop id comes from the hall config, so the config is resolved first (cache
     * first) and the goods request runs after it.
     */
    public Single<List<ExchangeShopItemBean>> getExchangeShopItems() {
        return getConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(config -> fetchExchangeShopItems(config));
    }

    /**
     * id and limit page through the applies, and the user join runs after the switch to the main
     * thread.
     */
    public Single<MoLiaoFamilyApplyListBean> getFamilyApplyList(long familyId, Long id, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyList(familyId, id, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> fetchFamilyApplyList(data));
    }

    public Single<MoLiaoFamilyCharmRankListBean> getFamilyCharmRankList(long familyId, int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.Api.charm(familyId, page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> fetchFamilyCharmRankList(page, limit, data));
    }

    public Single<MoLiaoFamilyDetailBean> getFamilyDetail(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.detail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> fetchFamilyDetail(data));
    }

    public Single<MoLIaoFamilyIntimacyRankListBean> getFamilyIntimacyRankList(long familyId, int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.Api.intimacy(familyId, page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> fetchFamilyIntimacyRankList(page, limit, data));
    }

    public LevelConfigBean getFamilyLevelConfigFromLocal() {
        return MoLiaoFamilyLevelConfigProxy.getInstance().getData();
    }

    public Single<LevelConfigBean> getFamilyLevelConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.levelConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> storeFamilyLevelConfig(data));
    }

    public Single<LevelConfigBean> getFamilyLevelConfigPreferLocal() {
        LevelConfigBean local = getFamilyLevelConfigFromLocal();
        if (local == null) {
            return getFamilyLevelConfigFromServer();
        } else {
            return Single.just(local);
        }
    }

    /**
     * The level mapping and the change event in toFamilyListBean run on the main thread.
     */
    public Single<MoLiaoFamilyListBean> getFamilyList(int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.list(page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> toFamilyListBean(data));
    }

    /**
     * role, page and limit pass to the server unchanged, and member user infos are always fetched
     * from the server.
     */
    public Single<MoLiaoFamilyMemberListBean> getFamilyMemberList(long familyId, int role, int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.memberList(familyId, role, page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> toFamilyMemberListSingle(data));
    }

    public Single<RoleBean> getFamilySelfRole(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.role(familyId);
    }

    /**
     * Three steps: fetch the detail; add the pending-apply count, which is real only for roles 0
     * and 1 and 0 for everyone else; then load owner, silence and top state and build the setting
     * bean.
     */
    public Single<MoLiaoFamilySettingInfoBean> getFamilySettingInfo(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.detail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(familyInfo -> toFamilySettingDetailSingle(familyId, familyInfo))
                .flatMap(results -> toFamilySettingInfoSingle(familyId, (Object[]) results));
    }

    public Single<MoLiaoFamilyVisitorListBean> getFamilyVisitorList(long familyId, int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.Api.list(familyId, page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> toFamilyVisitorListSingle(data));
    }

    public Single<MoLiaoFamilyWealthRankListBean> getFamilyWealthRankList(long familyId, int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.Api.wealth(familyId, page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> toFamilyWealthRankListSingle(page, limit, data));
    }

    /**
     * Returns fate users at most once per DayBoundary cycle. Fate must be enabled, and the last
     * show time must lie in a different cycle from now. toFateUsersBean stamps the show time when
     * it builds a result, so later calls in the same cycle get an empty bean.
     */
    public Single<MoLiaoFateUsersBean> getFateUsers() {
        if (isFateOpen() && !DayBoundary.isSameCycle(UserSettingInfoProxy.getInstance().getLastShowFateTime(), System.currentTimeMillis())) {
            return SelfRepository
                    .getInstance()
                    .getSelfUserInfoPreferLocal()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(user -> toFateUsersSingle(user));
        }
        MoLiaoFateUsersBean bean = new MoLiaoFateUsersBean();
        bean.setItems(Collections.emptyList());
        return Single.just(bean);
    }

    /**
     * Returns nothing when the self user's gender has no short words. Otherwise it asks whether
     * the two users have interacted and draws count words only if they have not.
     */
    public Single<List<String>> getFirstQuickWords(long userId, int count) {
        if (!isFirstQuickWordsOpen()) {
            return Single.just(Collections.emptyList());
        }
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.interactionStatus(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(status -> toRandomShortWords(count, status));
    }

    public List<MoLiaoConversation> getGreetConversations() {
        return MoLiaoConversationManager.getInstance().getGreetConversations();
    }

    /**
     * The server payout for targetUserId is subtracted from the value passed as guardianUserId,
     * with the result floored at 0.
     */
    public Single<Long> getGuardTargetCost(long targetUserId, long guardianUserId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.payout(targetUserId)
                .map(bean -> toGuardTargetCost(guardianUserId, bean));
    }

    /**
     * The user is fetched from the server rather than the cache, so the current level decides the
     * cost. Gender 0 uses the charm level table, and everyone else the user level table.
     */
    public Single<Long> getGuardUserCost(long userId) {
        return UserRepository
                .getInstance()
                .getUserInfoFromServer(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(user -> toGuardUserCostSingle(user));
    }

    public Single<MoLiaoGuardListBean> getGuardUsers(long userId, int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.guardSelf(userId, page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> toGuardUsersSingle(page, limit, data));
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
                .map(data -> cacheIntimacyLevelConfig(data));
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
                .flatMap(info -> toInvitationIncomeDetailSource(info));
    }

    /**
     * Reward ranks are built on the main thread from the response alone, without a user lookup.
     */
    public Single<MoLiaoInvitationRewardListBean> getInvitationRewardRankList(int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.rewardRankList(page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> toInvitationRewardList(page, limit, list));
    }

    /**
     * Fetches the user's own invitation code, then builds the share URL from the cached server
     * config on the main thread.
     */
    public Single<String> getInvitationShareUrl() {
        return getSelfInvitationCode()
                .observeOn(AndroidSchedulers.mainThread())
                .map(code -> toInvitationShareUrl(code));
    }

    public Single<MoLiaoInvitationUserListBean> getInvitationUserList(Long userId, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.users(userId, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(info -> toInvitationUserListSource(info));
    }

    public Single<Boolean> getIsOpenGreet() {
        return Api.getIsOpenGreet().map(map -> isOpenGreet(map));
    }

    public com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean getMedalConfigFromLocal() {
        return MoLiaoMedalConfigProxy.getInstance().getData();
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean> getMedalConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.medal.Api.config()
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> setMedalConfig(data));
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
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // request users of the opposite gender
        int targetGender = (self == null ? 0 : self.getGender()) == 0 ? 1 : 0;
        // Example: a self user of gender 0, or no cached self user, requests gender 1, and any
        // other self gender requests 0. The filter arguments reach the API unchanged.
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.nearby(targetGender, condition, lowerBound, upperBound,
                keyword, subKeyword, page, limit, extraCondition)
                .flatMap(data -> loadNearbyUsers(data));
    }

    public Single<List<MoLiaoExtendUserBean>> getNewComerUsers(Boolean condition, Integer lowerBound, Integer upperBound, String keyword,
            String subKeyword, int page, int limit, Boolean extraCondition) {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // request users of the opposite gender
        int targetGender = (self == null ? 0 : self.getGender()) == 0 ? 1 : 0;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.newComer(targetGender, condition, lowerBound, upperBound,
                keyword, subKeyword, page, limit, extraCondition)
                .flatMap(data -> loadNewComerUsers(data));
    }

    public int getNewVisitorNum() {
        return VisitorProxy.getInstance().getNewVisitorNum();
    }

    public Single<MoLiaoQuickWordsListBean> getQuickWords(int count) {
        // Quick words are off when no self user is cached or the proxy has no words for this
        // gender. An empty list is then returned.
        if (!isQuickWordsOpen()) {
            MoLiaoQuickWordsListBean bean = new MoLiaoQuickWordsListBean();
            bean.setWords(Collections.emptyList());
            return Single.just(bean);
        }
        List<String> customQuickWords = UserSettingInfoProxy.getInstance().getCustomQuickWords();
        // custom words come first, random preset words fill the remaining slots
        int remaining = count - customQuickWords.size();
        List<MoLiaoQuickWordsListBean.ItemBean> items = new ArrayList<>(count);
        // Example: count 5 with 2 custom words gives those 2 plus 3 random preset words. Count 3
        // with 5 custom words gives only the first 3 custom words. Without a cached self user,
        // only the custom words are returned.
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
     * The room config (hammer types) and the recent hammer charge load in parallel.
     * buildRecentChargeHammer maps the first charged hammer to its type.
     */
    public Single<Optional> getRecentChargeHammer() {
        return Single
                .zip(
                        VoiceRepository
                                .getInstance()
                                .getRoomConfigPreferLocal(),
                        com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.Api.hammer(),
                        (configData, hammerData) -> combine(configData, hammerData))
                .map(combined -> buildRecentChargeHammer(combined));
    }

    public Single<List<MoLiaoExtendUserBean>> getRecommendUsers(Boolean condition, Integer lowerBound, Integer upperBound, String keyword,
            String subKeyword, int page, int limit, Boolean extraCondition) {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // request users of the opposite gender
        int targetGender = (self == null ? 0 : self.getGender()) == 0 ? 1 : 0;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.recommend(targetGender, condition, lowerBound, upperBound,
                keyword, subKeyword, page, limit, extraCondition)
                .flatMap(data -> loadRecommendUsers(data));
    }

    public Single<Optional> getRegisterInfo() {
        return MoLiaoTaskManager.getInstance().getRegisterInfo();
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean> getResLikeStatus(List<MoLiaoGetResLikeStatusParamBean> items) {
        // Each request param gets its list index as id, so checkResLikeStatus can restore request
        // order and the results line up with items.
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
                .map(data -> checkResLikeStatus(items, data));
    }

    public Single<MoLiaoGuardListBean> getSelfGuards(int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.guardOthers(page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> loadSelfGuardList(page, limit, data));
    }

    public Single<UserInfoBean> getSelfInvitationCode()
    {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.userInfo();
    }

    public Single<MoLiaoNewVisitorsBean> getSelfNewVisitors()
    {
        // flatMap runs on the main thread, so loadNewVisitorUsers sees the response
        // there, not on the network thread.
        return VisitorProxy.getInstance().getNewVisitors().observeOn(AndroidSchedulers.mainThread()).flatMap(rsp -> this.loadNewVisitorUsers(rsp));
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
        return com.evdarex.datacenter.http.modules.business.moliao.im.common.Api.stickers().observeOn(AndroidSchedulers.mainThread()).map(rsp -> this.cacheStickerSets(rsp));
    }

    public Single<StickersBean> getStickerSetsPreferLocal()
    {
        // Cache first: a request is made only when no sticker sets are cached.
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
        // The medal config (cache first) and owned medals load in parallel and are merged on the
        // main thread.
        return Single.zip(
                        getMedalConfigPreferLocal(),
                        com.evdarex.datacenter.http.modules.business.moliao.user.medal.Api.owned(userId),
                        (config, owned) -> combine(config, owned))
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> this.toUserHomeMedal(data));
    }

    public List<MoLiaoUserInfoTaskInfoBean> getUserInfoTaskList()
    {
        return MoLiaoTaskManager.getInstance().getUserInfoTasks();
    }

    public Single<MoLiaoIntimacyDetailBean> getUserIntimacyDetail(long userId)
    {
        // Intimacy info for the one user comes from the server and its first entry is taken, so an
        // empty response makes get(0) throw and the Single fail. The call requirement and level
        // config load in parallel.
        return Single.zip(
                        UserRepository.getInstance().getUserIntimacyInfosFromServer(Collections.singletonList(userId)).map(list -> this.firstIntimacyInfo(list)),
                        getUserCallRequirement(userId),
                        getIntimacyLevelConfigPreferLocal(),
                        (info, bean, config) -> combine(info, bean, config))
                .map(data -> this.toIntimacyDetail(data));
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.CountBean> getUserLikeCount(long userId)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.like.Api.count(userId);
    }

    public Single<MoLiaoUserMedalWallBean> getUserMedalWall(long userId)
    {
        // Config, owned medals and the user, whose gender drives the filtering, load in parallel.
        return Single.zip(
                        getMedalConfigPreferLocal(),
                        com.evdarex.datacenter.http.modules.business.moliao.user.medal.Api.owned(userId),
                        UserRepository.getInstance().getUserInfoPreferLocal(userId),
                        (config, owned, user) -> combine(config, owned, user))
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> this.toUserMedalWall(data));
    }

    public Single<ResetPriceConfigBean> getUserPriceresttingConfig(long userId)
    {
        return Api.getUserPriceresttingConfig(userId).observeOn(AndroidSchedulers.mainThread()).map(rsp -> this.unwrapResetPriceConfig(rsp));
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
        // Results follow the order of users, one item per id, which lets the user-list loaders
        // match videos by id.
        return com.evdarex.datacenter.http.modules.business.moliao.user.video.Api.info(users).map(bean -> toUserVideoInfo(users, bean));
    }

    public Single<PrivilegesBean> getVipPrivileges()
    {
        return com.evdarex.datacenter.http.modules.business.moliao.user.vip.Api.privileges();
    }

    public Single<MoLiaoVisitorListBean> getVisitorList(int start, int limit)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.list(start, limit).observeOn(AndroidSchedulers.mainThread()).flatMap(rsp -> this.loadVisitorExtendInfos(rsp));
    }

    public Single<StateBean> getWithdrawState()
    {
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.Api.state();
    }

    public Single<List<TUser>> getWorldUsers(int regionId, int start, int limit)
    {
        // The conversion in loadWorldUsers runs on the main thread because observeOn
        // comes before flatMap.
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.users(regionId, start, limit).observeOn(AndroidSchedulers.mainThread()).flatMap(rsp -> this.loadWorldUsers(rsp));
    }

    public Single<BlockListBean> getYingShengListBean(int gender, int type, long uid)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.yingshengList(gender, type, uid);
    }

    public Single<GiftBagBean> giftBag(long targetId, long giftId, int num, int source)
    {
        // Checks run when the method is called, not on subscribe, and need a cached hall config.
        // An unknown gift or a bad count throws an Error straight to the caller. After a
        // successful send the gift is replayed locally for the receiver, and giftId also serves as
        // the source gift id for type 2 gifts.
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = getConfigFromLocal().getGiftById(giftId);
        if(gift == null){
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        // gifts of type 2 can only be sent one at a time
        if(gift.getType() == 2 && num != 1){
            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
        }
        MoLiaoRepository repository = this;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.giftBag(targetId, giftId, num, source)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(rsp -> repository.loadGiftBagReceiver(targetId, num, gift, giftId, rsp));
    }

    public Single<GiftShopBean> giftShop(GiftParams params)
    {
        // Same checks and local replay as giftBag, with gift id, count and receiver taken from
        // params.
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = getConfigFromLocal().getGiftById(params.getGiftId());
        if(gift == null){
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        // gifts of type 2 can only be sent one at a time
        if(gift.getType() == 2 && params.getNum() != 1){
            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
        }
        MoLiaoRepository repository = this;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.giftShop(params)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(rsp -> repository.loadGiftShopReceiver(params, gift, rsp));
    }

    /**
     * Dispatches MQTT notifications by type. Most cases parse the JSON with Gson into the matching
     * notify class and post the result on this bus. Types not listed are ignored.
     */
    @Override
    public void handleNotify(int type, MQTTEvent event)
    {
        Log.d(TAG, "handleNotify: type:" + type + "  data:" + event.getMessage());
        switch (type) {
            case Constants.TYPE_ROOM_SEND_GIFT: {
                RoomSendGiftNotify notify = new Gson().fromJson(event.getMessage(), RoomSendGiftNotify.class);
                // Without a cached self info the sender cannot be compared, so the notification is
                // handled.
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                // gifts sent by the current user are not handled again
                if(selfInfo == null || notify.getData().getSender().getUserId() != selfInfo.getUserId()){
                    handleSendGiftNotify(notify, false);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_MQTT_CHANGE_BANNER:
                // Posts the current device time in seconds as the change stamp.
                getEventBus().post(new BannerChangedEvent(System.currentTimeMillis() / 1000L));
                break;
            case Constants.TYPE_MO_LIAO_MQTT_LEVEL_CHANGED: {
                MoLiaoMQTTLevelChangedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTLevelChangedNotify.class);
                // Updates the cached self user's level and persists it, then posts the
                // notification in doFinally, so subscribers get it whether or not the write
                // succeeds. Write errors are only logged. The subscription is kept in mDisposables
                // so logout can cancel it.
                TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if(selfUser != null){
                    selfUser.setLevel(notify.getData().getLevel());
                    MoLiaoRepository repository = this;
                    mDisposables.add(UserInfoProxy.getInstance()
                            .addOrUpdateList(Collections.singletonList(selfUser))
                            .doFinally(() -> repository.postEvent(notify))
                            .subscribe(Functions.emptyConsumer(), e -> logSelfUserInfoUpdateError(e)));
                }else {
                    // Without a cached self user the notification is posted at once.
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_MQTT_CHARM_LEVEL_CHANGED: {
                MoLiaoMQTTCharmLevelChangedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTCharmLevelChangedNotify.class);
                // Same flow as the level case, for the charm level.
                TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if(selfUser != null){
                    selfUser.setCharmLvl(notify.getData().getCharmLevel());
                    MoLiaoRepository repository = this;
                    mDisposables.add(UserInfoProxy.getInstance()
                            .addOrUpdateList(Collections.singletonList(selfUser))
                            .doFinally(() -> repository.postEvent(notify))
                            .subscribe(Functions.emptyConsumer(), e -> logSelfUserInfoUpdateError(e)));
                }else {
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_MQTT_INVITATION_REWARD:
                getEventBus().post(new Gson().fromJson(event.getMessage(), MoLiaoMQTTInvitationRewardNotify.class));
                break;
            case Constants.TYPE_MO_LIAO_MQTT_MEDAL_GOTTEN: {
                MoLiaoMQTTMedalGottenNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTMedalGottenNotify.class);
                // Needs the medal config cached locally. Ids it does not know are dropped without
                // an event.
                com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean medal = getMedalConfigFromLocal().getMedalById(notify.getData().getId());
                if(medal != null){
                    getEventBus().post(new MoLiaoMedalGottenEvent(medal));
                }
                break;
            }
            case Constants.TYPE_DAN_MU:
                onDanmakuEvent(event);
                break;
            case Constants.TYPE_APP_UPDATE:
                onAppUpdateEvent(event);
                break;
            case Constants.MQTT_INTIMACY_CHANGE:
                onIntimacyChange(event);
                break;
            case Constants.TYPE_USER_ONLINE:
                onUserOnlineEvent(event);
                break;
            default:
                break;
        }
    }

    public Single<HeartbeatBean> heartbeat(long userId)
    {
        // Example for the limit check below: with a limit of 20, 20 unread fails and 19 unread
        // proceeds, while a limit of 0 disables the check. On success a HeartbeatEvent is posted
        // on the main thread before the result is emitted.
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config = getConfigFromLocal();
        // skip the request when the unread message count has reached the configured limit
        if(selfUser != null && selfUser.getGender() == 0 && config != null
                && config.getUnreadMessageCount() > 0
                && getConversationTotalUnreadMessageNum() >= config.getUnreadMessageCount()){
            // This early return replaces the network call. Its result comes from
            // failHeartbeat observed on Schedulers.io(), while the request path below is
            // observed on the main thread. Callers must not assume which thread delivers the
            // value.
            return Single.just(Boolean.TRUE).observeOn(Schedulers.io()).map(b -> failHeartbeat(b));
        }
        MoLiaoRepository repository = this;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.heartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread()).map(rsp -> repository.postHeartbeatEvent(userId, rsp));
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
                .observeOn(AndroidSchedulers.mainThread()).flatMap(rsp -> loadIntimacyRankUsers(rsp));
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
        return ConversationProxy.getInstance().getById(IDConverterUtil.getIMConversationIdByUserId(userId))
                .map(conversation -> toVideoTipClosed(conversation));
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
        if(selfUser == null){
            return false;
        }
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

    @Subscribe
    public void onAlwaysServiceOpenedChanged(AlwaysServiceOpenedChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Reads the message's top-level type field and continues only for danmaku messages; a JSON
     * error is logged and the message dropped. Gson then maps the whole message into a
     * DanmakuEvent, and any failure there is printed and dropped.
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
        switch (type) {
            case Constants.TYPE_DAN_MU:
                break;
            default:
                return;
        }

        try {
            Gson gson = new Gson();
            DanmakuEvent danmakuEvent = gson.fromJson(event.getMessage(), DanmakuEvent.class);
            getEventBus().post(danmakuEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onIsNewGiftChanged(IsNewGiftChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Disposing cancels pending self-info writes from handleNotify. A new container is needed
     * because a disposed CompositeDisposable immediately disposes anything added later. An empty
     * container is left as it is.
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        if (mDisposables.size() > 0) {
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }
    }

    /**
     * The new-gift flag is raised only when an earlier config existed and its gift version
     * differs, so the first config load never raises it. The event is re-posted either way.
     */
    @Subscribe
    public void onMoLiaoConfigChangedEvent(MoLiaoConfigChangedEvent event) {
        if (event.getOldConfig() != null && event.getOldConfig().getGiftVersion() != event.getNewConfig().getGiftVersion()) {
            AppProxy.getInstance().setNewGift(true);
        }
        getEventBus().post(event);
    }

    @Subscribe
    public void onMoLiaoDicsChangedEvent(MoLiaoDicsChangedEvent event) {
        getEventBus().post(event);
    }

    public Single<ParentInfo> parentId() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.parentId();
    }

    /**
     * A null param is sent as an empty form body. The response passes through
     * HttpErrorCheckConverter before the body is emitted as a String.
     */
    public Single<String> postFormString(String url, String param) {
        return HttpBuilder.newInstance()
                .url(url)
                .formParams(param == null ? "" : param)
                .converter(new HttpErrorCheckConverter())
                .build(String.class);
    }

    /**
     * Same as postFormString, but with a JSON body; null becomes an empty string.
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

    public void setIntimacyGuideShowed() {
        UserSettingInfoProxy.getInstance().setIntimacyGuideShowed(true);
    }

    public void setIsShowMessageReward(boolean isShowMessageReward) {
        this.mIsShowMessageReward = isShowMessageReward;
    }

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

    public void setServiceOpened() {
        AppProxy.getInstance().setServiceOpened(true);
    }

    /**
     * The raw response is reduced to a Boolean by toShowGuardResult.
     */
    public Single<Boolean> setShowGuard(boolean showGuard) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api.showGuard(showGuard)
                .map(MoLiaoRepository::toShowGuardResult);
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
     * Stamps the device time. shouldShowSignInfo compares the device time against it by
     * DayBoundary cycle.
     */
    public void setSignInfoShowed() {
        UserSettingInfoProxy.getInstance().setLastShowSignTime(System.currentTimeMillis());
    }

    /**
     * Uses server time, matching shouldShowVipIntro, which also reads server time.
     */
    public void setTodayNotShowVIPIntro() {
        UserSettingInfoProxy.getInstance().setLastNotShowVIPIntroTime(CommonRepository.getInstance().getServerTime());
    }

    public void setTodayNotShowVideoCallRefuseTip() {
        UserSettingInfoProxy.getInstance().setLastNotShowVideoCallRefuseTime(CommonRepository.getInstance().getServerTime());
    }

    /**
     * True when the last sign-info show lies in a different DayBoundary cycle from now.
     */
    public boolean shouldShowSignInfo() {
        return !DayBoundary.isSameCycle(System.currentTimeMillis(), UserSettingInfoProxy.getInstance().getLastShowSignTime());
    }

    /**
     * Returns true only the first time. The flag is set as soon as it is found unset, so every
     * later call returns false.
     */
    public boolean shouldShowUploadPhotoTip() {
        boolean result = AppProxy.getInstance().isUploadPhotoTipShowed();
        if (!result) {
            AppProxy.getInstance().setUploadPhotoTipShowed(true);
        }
        return !result;
    }


    public boolean shouldShowVideoCallRefuseTip() {
        // The tip is shown again once the server time leaves the cycle in which it was dismissed.
        return !DayBoundary.isSameCycle(CommonRepository.getInstance().getServerTime(), UserSettingInfoProxy.getInstance().getLastNotShowVideoCallRefuseTime());
    }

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

    public Single<Optional> uploadVideo(UploadInfoVideoBean request, Uploader.UploadProgressListener listener) {
        // Uploads with progress reporting, then registers the uploaded name with its duration on
        // the main thread.
        return ServiceLocator.get(Uploader.class).upload(request, listener)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(url -> submitUploadedVideo(request, url));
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
     * The rank list is fetched first. Its result is then handed to loadWealthRankVoices on the main
     * thread.
     */
    public Single<MoLiaoWealthRankListBean> wealthRankList(int rankType) {
        return com.evdarex.datacenter.http.modules.base.user.level.Api.rankList(rankType)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(MoLiaoRepository::loadWealthRankVoices);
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
     * The bind response is reduced to a Boolean by bindCodeConfirmed. bindType is boxed, so it may be
     * null.
     */
    public Single<Boolean> bindCode(Integer bindType, String phone, String code) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.bind(bindType, phone, code)
                .map(MoLiaoRepository::bindCodeConfirmed);
    }

    /**
     * Identity step, so the response is emitted unchanged.
     */
    private static ResetPriceConfigBean unwrapResetPriceConfig(final ResetPriceConfigBean response) throws Exception {
        return response;
    }
}
