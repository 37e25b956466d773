/*
 * Gives EventBus a ready-made table of which classes receive which events, so registering one of
 * these subscribers needs no scan of its methods. A static initializer builds one
 * SimpleSubscriberInfo per subscriber class and stores it through putIndex in one class-keyed map.
 * Each SimpleSubscriberInfo lists, for every handler, the method name, the event type and the
 * delivery thread. getSubscriberInfo is the only read path, and EventBus calls it with a
 * subscriber's class when that object registers, provided this index was added to the EventBus
 * builder. The map is filled once, during class initialization, and is never written afterwards.
 */
package com.evdarex.datacenter;

import com.evdarex.datacenter.event.AdventureConfigChangedEvent;
import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.event.CallNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.event.GroupInfoChangedEvent;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.event.InteractiveAddedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoConfigChangedEvent;
import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.event.ModuleForceLogoutEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.event.SearchHistoryChangedEvent;
import com.evdarex.datacenter.event.SelfDiamondChangedEvent;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.SelfUserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneRemovedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.ToneUpdatedEvent;
import com.evdarex.datacenter.event.UserDressInfoChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserTUserDressInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.event.VoiceConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.manager.MoLiaoConversationManager;
import com.evdarex.datacenter.manager.UserDressInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserExtendInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserInteractionManager;
import com.evdarex.datacenter.manager.UserIntimacyInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserOnlineInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.task.MoLiaoTaskManager;
import com.evdarex.datacenter.notify.RemoteTaskNotify;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;
import com.evdarex.datacenter.proxy.MoLiaoQuickWordsProxy;
import com.evdarex.datacenter.proxy.NotifyProxy;
import com.evdarex.datacenter.proxy.VisitorProxy;
import com.evdarex.datacenter.remotetask.RemoteTaskManager;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.GroupInfoRepository;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRecommendVideoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MoLiaoServerRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SearchHistoryRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.datacenter.repository.VoiceMatchRoomRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.utils.MusicPlayer;
import com.evdarex.datacenter.utils.SensitiveWordUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implements the single lookup method of EventBus's SubscriberInfoIndex; an instance holds no
 * state of its own, because all data lives in the static map.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by exact subscriber class, so a lookup with a subclass of an indexed class returns
     * null; each value carries every indexed handler of its class.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap is enough here because it is written only inside this static block,
        // which the JVM completes before any other code can use the class.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Fully qualified because the simple name would otherwise resolve to
        // java.lang.SecurityManager, which is imported implicitly. MAIN handlers run on the main
        // thread: directly when the event is posted from it, otherwise queued there.
        // PrivacyAgreedEvent also reaches DataCenter on the main thread, and
        // ReportSecurityTokenEvent also reaches VerifyRepository.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.SecurityManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReportSecurityTokenEvent", ReportSecurityTokenEvent.class, ThreadMode.MAIN),
        }));

        // Each method name must match a method of this class that takes exactly the listed event
        // type, because SimpleSubscriberInfo resolves it by name and parameter type; renaming the
        // handler without updating this string breaks registration.
        putIndex(new SimpleSubscriberInfo(DataCenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
        }));

        // LogoutEvent is handled by 23 of the 36 indexed classes. Three of them, MoLiaoRepository,
        // VoiceRoomRepository and VoiceMatchRepository, use the posting thread and the rest use
        // MAIN. So when a logout is posted off the main thread, those three run inside the post
        // call while the others wait in the main-thread queue.
        putIndex(new SimpleSubscriberInfo(VoiceMatchRoomRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // UserInfoChangedEvent goes to this class on the main thread, to SelfRepository on the
        // main thread and to UserRepository on the posting thread, so the three handlers need not
        // run on the same thread or at the same moment.
        putIndex(new SimpleSubscriberInfo(UserInfoMemoryCacheManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserInfoChanged", UserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MoLiaoCallVideoRoomRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VisitorProxy.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // The largest MAIN-only block; MQTTEvent alone uses MAIN_ORDERED, which always queues onto
        // the main thread even when posted from it, so the poster never blocks and events arrive
        // in posting order. VoiceRoomRepository receives MQTTEvent the same way.
        putIndex(new SimpleSubscriberInfo(VerifyRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onTokenInvalid", TokenInvalidEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedCertify", NeedCertifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedRealPerson", NeedRealPersonEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedUpgrade", NeedUpgradeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotEnoughMoney", NotEnoughMoneyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMUnreadLimited", IMUnreadLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMGreetLimited", IMGreetLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMVideoCallRefusedLimited", IMVideoCallRefusedLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReportSecurityTokenEvent", ReportSecurityTokenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onModuleForceLogout", ModuleForceLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMQTTTNotify", MQTTEvent.class, ThreadMode.MAIN_ORDERED),
        }));

        // Two-argument entries take SubscriberMethodInfo's default ThreadMode.POSTING: the handler
        // runs synchronously on whatever thread posts the event, which may be a background thread,
        // so these handlers must not assume the main thread.
        putIndex(new SimpleSubscriberInfo(MoLiaoRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAlwaysServiceOpenedChanged", AlwaysServiceOpenedChangedEvent.class),
            new SubscriberMethodInfo("onIsNewGiftChanged", IsNewGiftChangedEvent.class),
            new SubscriberMethodInfo("onMoLiaoConfigChangedEvent", MoLiaoConfigChangedEvent.class),
            new SubscriberMethodInfo("onMoLiaoDicsChangedEvent", MoLiaoDicsChangedEvent.class),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class),
        }));

        // One of four MoLiao repositories, this one and those at MoLiaoServerRepository,
        // MoLiaoMatchRepository and MoLiaoRecommendVideoCallRepository. Each subscribes to three
        // of the four MoLiao state-changed events, skipping the one named after itself, and to
        // LogoutEvent, all on the main thread.
        putIndex(new SimpleSubscriberInfo(MoLiaoCallRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MoLiaoMatchStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // UserDressInfoChangedEvent reaches only this class, while UserTUserDressInfoChangedEvent
        // is a separate type that reaches only UserRepository; the two are not matched to each
        // other.
        putIndex(new SimpleSubscriberInfo(UserDressInfoMemoryCacheManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserDressInfoChanged", UserDressInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Mixes modes within one class: logout runs on the posting thread, while MQTT
        // notifications are queued in order on the main thread, so the two handlers can run on
        // different threads.
        putIndex(new SimpleSubscriberInfo(VoiceRoomRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogout", LogoutEvent.class),
            new SubscriberMethodInfo("onMQTTTNotify", MQTTEvent.class, ThreadMode.MAIN_ORDERED),
        }));

        // RemoteTaskNotify lives outside the event package; any class can serve as an event type,
        // and EventBus matches it by class, by default also delivering to handlers of its
        // supertypes.
        putIndex(new SimpleSubscriberInfo(RemoteTaskManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRemoteTaskNotify", RemoteTaskNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Seventeen handlers. The self-data, diamond, VIP, recharge-deadline and tone events run
        // on the posting thread. Login, logout, room leave and the shared user-info events run on
        // the main thread, so one object is touched from both kinds of thread.
        putIndex(new SimpleSubscriberInfo(SelfRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class),
            new SubscriberMethodInfo("onSelfUserExtendInfoChanged", SelfUserExtendInfoChangedEvent.class),
            new SubscriberMethodInfo("onSelfInfoChanged", SelfInfoChangedEvent.class),
            new SubscriberMethodInfo("onSelfFamilyIdChanged", SelfFamilyIdChangedEvent.class),
            new SubscriberMethodInfo("onSelfDiamondChanged", SelfDiamondChangedEvent.class),
            new SubscriberMethodInfo("onFirstRechargeDiscountDeadlineChanged", FirstRechargeDiscountDeadlineChangedEvent.class),
            new SubscriberMethodInfo("onVipChanged", VipChangedEvent.class),
            new SubscriberMethodInfo("onToneSetted", ToneSettedEvent.class),
            new SubscriberMethodInfo("onToneAdded", ToneAddedEvent.class),
            new SubscriberMethodInfo("onToneRemoved", ToneRemovedEvent.class),
            new SubscriberMethodInfo("onToneUpdated", ToneUpdatedEvent.class),
            new SubscriberMethodInfo("onToneOpenedChanged", ToneOpenedChangedEvent.class),
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomLeaved", VoiceRoomLeavedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoChanged", UserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoChanged", UserExtendInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // LoginEvent reaches seven classes: this one, SelfRepository, MoLiaoConversationManager,
        // NotifyProxy, UserInteractionManager and AutoGreetRepository on the main thread, and
        // VoiceMatchRepository on the posting thread.
        putIndex(new SimpleSubscriberInfo(MoLiaoTaskManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserIntimacyInfoMemoryCacheManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // ServerConfigChangedEvent has three subscribers: this class on the main thread, and
        // SensitiveWordUtil and CommonRepository on the posting thread.
        putIndex(new SimpleSubscriberInfo(MoLiaoQuickWordsProxy.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MoLiaoCallVoiceRoomRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Even a utility class receives events only through an instance registered with EventBus,
        // since EventBus invokes the resolved method on a registered object.
        putIndex(new SimpleSubscriberInfo(SensitiveWordUtil.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class),
        }));

        // All three handlers use the posting thread, unlike the main-thread handlers that
        // SelfRepository and the memory-cache managers register for the same user-info events.
        putIndex(new SimpleSubscriberInfo(UserRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserInfoChanged", UserInfoChangedEvent.class),
            new SubscriberMethodInfo("onUserExtendInfoChanged", UserExtendInfoChangedEvent.class),
            new SubscriberMethodInfo("onUserTUserDressInfoChanged", UserTUserDressInfoChangedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(VoiceRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVoiceConfigChanged", VoiceConfigChangedEvent.class),
            new SubscriberMethodInfo("onVoiceRoomConfigChanged", VoiceRoomConfigChangedEvent.class),
            new SubscriberMethodInfo("onAdventureConfigChanged", AdventureConfigChangedEvent.class),
        }));

        // All three configuration events run on the posting thread.
        putIndex(new SimpleSubscriberInfo(CommonRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class),
            new SubscriberMethodInfo("onApiConfigChanged", ApiConfigChangedEvent.class),
            new SubscriberMethodInfo("onPrivilegeConfigChanged", PrivilegeConfigChangedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(GroupInfoRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGroupInfoChanged", GroupInfoChangedEvent.class),
        }));

        // Same pattern as MoLiaoCallRepository: the match, call and recommend state events plus
        // logout, all MAIN.
        putIndex(new SimpleSubscriberInfo(MoLiaoServerRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MoLiaoMatchStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Same pattern again: the call, recommend and server state events plus logout.
        putIndex(new SimpleSubscriberInfo(MoLiaoMatchRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Listens to the four *MemoryCacheChangedEvent types, not to the raw user-info events the
        // cache managers subscribe to, plus family-info changes, login and logout, all on the main
        // thread.
        putIndex(new SimpleSubscriberInfo(MoLiaoConversationManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserOnlineInfoMemoryCacheChanged", UserOnlineInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserIntimacyInfoMemoryCacheChanged", UserIntimacyInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoFamilyInfoChanged", MoLiaoFamilyInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // Both interactive events are delivered on the posting thread.
        putIndex(new SimpleSubscriberInfo(MomentsRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onInteractiveUnreadNumChanged", InteractiveUnreadNumChangedEvent.class),
            new SubscriberMethodInfo("onInteractiveAdded", InteractiveAddedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(NotifyProxy.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserExtendInfoMemoryCacheManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserExtendInfoChanged", UserExtendInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // CallNotifyOpenChangedEvent runs here on the posting thread but in AutoGreetRepository on
        // the main thread, so this handler can finish before AutoGreetRepository's queued one
        // runs.
        putIndex(new SimpleSubscriberInfo(NotifyRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class),
            new SubscriberMethodInfo("onSystemNotifyAdded", SystemNotifyAddedEvent.class),
            new SubscriberMethodInfo("onCallNotifyOpenChanged", CallNotifyOpenChangedEvent.class),
        }));

        // Completes the four-repository pattern: the match, call and server state events plus
        // logout.
        putIndex(new SimpleSubscriberInfo(MoLiaoRecommendVideoCallRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MoLiaoMatchStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserOnlineInfoMemoryCacheManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Unlike most login and logout subscribers, both handlers here use the posting thread.
        putIndex(new SimpleSubscriberInfo(VoiceMatchRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogin", LoginEvent.class),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(UserInteractionManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Every EventBus priority in this index stays at the default 0 and no entry is sticky, so
        // the order in which subscribers of one event are called follows registration order, not
        // this file.
        putIndex(new SimpleSubscriberInfo(AutoGreetRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConversationTotalUnreadNumChanged", ConversationTotalUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCallNotifyOpenChanged", CallNotifyOpenChangedEvent.class, ThreadMode.MAIN),
        }));

        // RoomSeatStandUpNotify and VoiceRoomRefreshedEvent reach only this class; all three
        // handlers run on the main thread.
        putIndex(new SimpleSubscriberInfo(MusicPlayer.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSelfMusicListChanged", SelfMusicListChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatStandUp", RoomSeatStandUpNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomRefreshed", VoiceRoomRefreshedEvent.class, ThreadMode.MAIN),
        }));

        // The last entry; SearchHistoryChangedEvent has this one subscriber, on the posting
        // thread.
        putIndex(new SimpleSubscriberInfo(SearchHistoryRepository.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSearchHistoryChanged", SearchHistoryChangedEvent.class),
        }));

    }

    /**
     * Keys by the class the info describes; a second call for the same class would silently
     * replace the first, so each class keeps all its handlers in one info, as all 36 entries above
     * do.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this once per registering class, and again for superclasses as it walks up
     * the hierarchy.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Exact-class lookup: for classes without an entry this is null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // Returning null makes EventBus fall back to finding this class's handlers by
            // reflection on its annotations.
            return null;
        }
    }
}
