/*
 * Builds a fixed lookup table that tells the greenrobot EventBus which methods of each listed
 * subscriber class receive which event or notify class, and on which thread, so registering those
 * classes needs no scan for annotations. The static initializer fills the map once, when the class
 * loads, by passing each SimpleSubscriberInfo to putIndex, which keys it by its subscriber class.
 * getSubscriberInfo then answers exact-class lookups from that map and returns null for any class
 * not listed. Handler names are kept as strings and are resolved against the named class when an
 * instance registers, so each one must match a method declared there. Every handler but one is
 * delivered on the main thread.
 */
package com.evdarex.sliao;

import app.chat.ui.GiftDiscountController;

import app.mine.MineFragment;

import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.AuthenResultEvent;
import com.evdarex.datacenter.event.AutoGreetStateChangedEvent;
import com.evdarex.datacenter.event.BannerChangedEvent;
import com.evdarex.datacenter.event.BlackOPTEvent;
import com.evdarex.datacenter.event.CheckUpdEvent;
import com.evdarex.datacenter.event.CommentCreatedEvent;
import com.evdarex.datacenter.event.CommentDeletedEvent;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.ConversationsChangedEvent;
import com.evdarex.datacenter.event.CustomConversationsChangedEvent;
import com.evdarex.datacenter.event.DanmakuEvent;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.event.GreetConversationsChangedEvent;
import com.evdarex.datacenter.event.HeartbeatEvent;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.event.IntimacyConversationsChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoChatTaskChangedEvent;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.event.MoLiaoHomeTaskChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMedalGottenEvent;
import com.evdarex.datacenter.event.MoLiaoMessageTasksChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoTaskListChangedEvent;
import com.evdarex.datacenter.event.MoLiaoUserInfoTasksChangedEvent;
import com.evdarex.datacenter.event.MomentCreatedEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.event.MomentLikeEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NewVisitorNumChangedEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.PaySuccessEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.QmdEvent;
import com.evdarex.datacenter.event.RegisterEvent;
import com.evdarex.datacenter.event.ReplyCreatedEvent;
import com.evdarex.datacenter.event.ReplyDeletedEvent;
import com.evdarex.datacenter.event.ResolvedSystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyListChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyLevelUpEvent;
import com.evdarex.datacenter.event.UserOnlineEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.manager.task.MoLiaoTaskCompleteInfo;
import com.evdarex.datacenter.notify.ClubCreatedNotify;
import com.evdarex.datacenter.notify.CycleSystemNoticeChangedNotify;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.GameBoxCreatedNotify;
import com.evdarex.datacenter.notify.LuckyGiftPondRewardNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomAdminCloseNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallTimeoutNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTInvitationRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTMatchTimeoutNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTPromptNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.notify.SysCozyNoticeNotifyWrapper;
import com.evdarex.datacenter.notify.SystemNoticeNotify;
import com.evdarex.sliao.manager.CertifyDialogManager;
import com.evdarex.sliao.manager.ForegroundServiceManager;
import com.evdarex.sliao.manager.IMErrorEventManager;
import com.evdarex.sliao.manager.IntimacyLevelUpManager;
import com.evdarex.sliao.manager.InvitationRewardManager;
import com.evdarex.sliao.manager.LevelChangedManager;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.manager.MoLiaoAutoGreetStopManager;
import com.evdarex.sliao.manager.MoLiaoMedalGottenManager;
import com.evdarex.sliao.manager.MoLiaoPromptManager;
import com.evdarex.sliao.manager.MoLiaoRechargeManager;
import com.evdarex.sliao.manager.MoLiaoServerManager;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.manager.NotificationManager;
import com.evdarex.sliao.manager.RecommendVideoCallManager;
import com.evdarex.sliao.manager.RoomUserEnterSoundManager;
import com.evdarex.sliao.manager.TrackingIOManager;
import com.evdarex.sliao.manager.UpgradeDialogManager;
import com.evdarex.sliao.manager.VoiceTaskManager;
import com.evdarex.sliao.manager.announce.AnnouncementManager;
import com.evdarex.sliao.manager.announce.system.SystemAnnouncementManager;
import com.evdarex.sliao.manager.message.carousel.IMMessageCarouselManager;
import com.evdarex.sliao.manager.message.top.MessageTopManager;
import com.evdarex.sliao.manager.world.WorldChatManager;
import com.evdarex.sliao.notification.LocalNotificationHandler;
import com.evdarex.sliao.ui.call.dialog.RecommendVideoApplyDialog;
import com.evdarex.sliao.ui.call.dialog.RecommendVideoCallDialog;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyDialog;
import com.evdarex.sliao.ui.call.model.CallDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallDirectVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallMatchViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.FloatVideoWindowHelp;
import com.evdarex.sliao.ui.call.model.FloatWindowHelp;
import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;
import com.evdarex.sliao.ui.home.userTask.UserTaskActivity;
import com.evdarex.sliao.ui.im2.GroupGiftSentHelper;
import com.evdarex.sliao.ui.main.ExitUnreadDialog;
import com.evdarex.sliao.ui.main.ExitUserDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageNoticeActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.message.MessageFragment;
import com.evdarex.sliao.ui.message.IntimacyMessageFragment;
import com.evdarex.sliao.ui.message.family.FamilyChatActivity;
import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;
import com.evdarex.sliao.ui.message.widget.HeartTitleHelper;
import com.evdarex.sliao.ui.message.widget.UserIntimacyInfoDialog;
import com.evdarex.sliao.ui.mine.AccountSettingsActivity;
import com.evdarex.sliao.ui.mine.EditInformationActivity;
import com.evdarex.sliao.ui.mine.MyVipActivity;
import com.evdarex.sliao.ui.mine.MyVisitorListActivity;
import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.user.widget.IntimacyLevelUpDialog;
import com.evdarex.sliao.ui.widget.FirstRechargeDiscountCountdownView;
import com.evdarex.sliao.ui.widget.SysCozyNoticeDialog;

import java.util.HashMap;
import java.util.Map;

import app.dynamic.HomeDynamicFragment;

import app.moments.MomentListView;
import app.moments.MomentListPresenter;

import app.home.AutoGreetCard;
import app.home.RecommendCityFragment;
import app.home.HomeFragment;

import org.greenrobot.eventbus.ThreadMode;

import app.message.VisitorListFragment;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implementing SubscriberInfoIndex is what lets an EventBus builder take this object as an index.
 * Once added, the bus asks it about each class in a subscriber's hierarchy before it falls back to
 * reflection for that class.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * The map is keyed by the exact subscriber class. All writes happen inside the static
     * initializer, because putIndex is private and is called nowhere else. After class
     * initialization finishes, the map is only read, and the JVM's class-initialization rules make
     * the filled map visible to any thread that later uses this class.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A HashMap keeps no order, and lookups go by class only, so the order of the putIndex
        // calls below has no effect on registration or on delivery.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Every entry follows one pattern: the subscriber class, true for the library's
        // check-superclass flag, then one SubscriberMethodInfo per handler. The three-argument
        // form fixes priority at 0 and sticky at false. For classes listed here these values, not
        // the method's @Subscribe annotation, decide delivery, so a priority or sticky setting
        // added to an annotation has no effect unless this entry moves to the constructor that
        // takes them. NotEnoughMoneyManager gets NotEnoughMoneyEvent only.
        putIndex(new SimpleSubscriberInfo(NotEnoughMoneyManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNotEnoughMoney", NotEnoughMoneyEvent.class, ThreadMode.MAIN),
        }));

        // Each name such as "onMomentDeleted" is resolved with getDeclaredMethod on this exact
        // class, with the event class as its single parameter. A renamed method, a changed
        // parameter type, or a method that is only inherited makes register() throw an
        // EventBusException. MomentListView lists the same seven handlers, so one posted
        // MomentDeletedEvent reaches every registered instance of both classes.
        putIndex(new SimpleSubscriberInfo(MomentListPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMomentDeleted", MomentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMomentLike", MomentLikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentCreated", CommentCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentDeleted", CommentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyCreated", ReplyCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyDeleted", ReplyDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHeartbeat", HeartbeatEvent.class, ThreadMode.MAIN),
        }));

        // HomeFamilyActivity receives only SelfFamilyIdChangedEvent. An entry here describes
        // handlers but does not subscribe anything; delivery happens only while an instance is
        // registered with the bus.
        putIndex(new SimpleSubscriberInfo(HomeFamilyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfFamilyIdChanged", SelfFamilyIdChangedEvent.class, ThreadMode.MAIN),
        }));

        // The stored name "onActionResultEvent" is not derived from AuthenResultEvent. The string
        // must equal the dialog's real method name, whatever the event type is called, and the
        // method's parameter must be AuthenResultEvent.
        putIndex(new SimpleSubscriberInfo(SysCozyNoticeDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onActionResultEvent", AuthenResultEvent.class, ThreadMode.MAIN),
        }));

        // Events and notify classes are matched purely by class on the same bus. This view model
        // takes two voice-room events and five call notifies. Five of its names match entries in
        // CallVideoRoomViewModel, so a MoLiaoCallCountStartedNotify reaches both view models, as
        // well as FloatWindowHelp and FloatVideoWindowHelp, when instances of each are registered.
        putIndex(new SimpleSubscriberInfo(CallVoiceRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallVoiceRoomStateChanged", MoLiaoCallVoiceRoomStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVoiceRoomOtherJoined", MoLiaoCallVoiceRoomOtherJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerWillNotEnoughMoney", MoLiaoCallConsumerWillNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherJoinRoomFailed", MoLiaoCallOtherJoinRoomFailedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerNotEnoughMoney", MoLiaoCallConsumerNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoom", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
        }));

        // RoomUserEnterSoundManager receives only RoomUserEnterLeaveNotify, on the main thread,
        // whichever thread posts it.
        putIndex(new SimpleSubscriberInfo(RoomUserEnterSoundManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRoomUserEnterLeaveNotify", RoomUserEnterLeaveNotify.class, ThreadMode.MAIN),
        }));

        // LogoutEvent is listed for many classes in this map, and each registered instance gets
        // its own call. Here it is paired with the invitation-reward notify that arrives over
        // MQTT.
        putIndex(new SimpleSubscriberInfo(InvitationRewardManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTInvitationReward", MoLiaoMQTTInvitationRewardNotify.class, ThreadMode.MAIN),
        }));

        // GiftDiscountController comes from the app.chat.ui package imported above; it takes
        // IsNewGiftChangedEvent only.
        putIndex(new SimpleSubscriberInfo(GiftDiscountController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onIsNewGiftChanged", IsNewGiftChangedEvent.class, ThreadMode.MAIN),
        }));

        // VoiceSocialApplication sits in this index's own package, so it needs no import.
        // "onSysCozyNotice" takes SysCozyNoticeNotifyWrapper, a different type from the
        // AuthenResultEvent that SysCozyNoticeDialog handles, so the two receive separate posts.
        putIndex(new SimpleSubscriberInfo(VoiceSocialApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSysCozyNotice", SysCozyNoticeNotifyWrapper.class, ThreadMode.MAIN),
        }));

        // EditInformationActivity reacts only to MoLiaoUserInfoTasksChangedEvent.
        putIndex(new SimpleSubscriberInfo(EditInformationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoUserInfoTasksChanged", MoLiaoUserInfoTasksChangedEvent.class, ThreadMode.MAIN),
        }));

        // Login and logout are handled as a pair here, as they are for VoiceSocialApplication,
        // ForegroundServiceManager, IMMessageCarouselManager and WorldChatManager. The two notice
        // notifies go only to this class.
        putIndex(new SimpleSubscriberInfo(SystemAnnouncementManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSystemNotice", SystemNoticeNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCycleSystemNoticeChanged", CycleSystemNoticeChangedNotify.class, ThreadMode.MAIN),
        }));

        // "onBannerChangedEvent" is also listed for MessageHelpFragment and MessageFragment, so
        // one BannerChangedEvent reaches all three classes when each is registered.
        putIndex(new SimpleSubscriberInfo(HomeDynamicFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onInteractiveUnreadNumChanged", InteractiveUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBannerChangedEvent", BannerChangedEvent.class, ThreadMode.MAIN),
        }));

        // RecommendVideoCallManager takes only the recommend-video-call state event.
        putIndex(new SimpleSubscriberInfo(RecommendVideoCallManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // This list holds the same six moment, comment and reply handlers as MomentListPresenter,
        // without onHeartbeat. Because the index supplies the handler list for this class, a
        // HeartbeatEvent is not delivered here even if the activity declares an annotated method
        // for it.
        putIndex(new SimpleSubscriberInfo(DynamicDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMomentDeleted", MomentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMomentLike", MomentLikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentCreated", CommentCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentDeleted", CommentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyCreated", ReplyCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyDeleted", ReplyDeletedEvent.class, ThreadMode.MAIN),
        }));

        // HomeFragment and UserTaskActivity both take MoLiaoTaskListChangedEvent through a method
        // named onMoLiaoTaskListChanged.
        putIndex(new SimpleSubscriberInfo(HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoTaskListChanged", MoLiaoTaskListChangedEvent.class, ThreadMode.MAIN),
        }));

        // FamilyChatActivity takes only MoLiaoFamilyInfoChangedEvent.
        putIndex(new SimpleSubscriberInfo(FamilyChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoFamilyInfoChanged", MoLiaoFamilyInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // UserHomeActivity follows moment creation and deletion only. Like, comment and reply
        // events are not routed to it.
        putIndex(new SimpleSubscriberInfo(UserHomeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMomentCreated", MomentCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMomentDeleted", MomentDeletedEvent.class, ThreadMode.MAIN),
        }));

        // CertifyDialogManager receives two separate event types, each resolved to its own method.
        putIndex(new SimpleSubscriberInfo(CertifyDialogManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNeedCertify", NeedCertifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedRealPerson", NeedRealPersonEvent.class, ThreadMode.MAIN),
        }));

        // The method name keeps the "Event" suffix of MoLiaoHomeTaskChangedEvent; the string must
        // stay exactly as the method is declared.
        putIndex(new SimpleSubscriberInfo(RecommendCityFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoHomeTaskChangedEvent", MoLiaoHomeTaskChangedEvent.class, ThreadMode.MAIN),
        }));

        // MessageTopManager's only listed handler is for LogoutEvent.
        putIndex(new SimpleSubscriberInfo(MessageTopManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // TrackingIOManager takes privacy-agreed, register and login events. No logout handler is
        // listed for it, so a LogoutEvent never calls into this class.
        putIndex(new SimpleSubscriberInfo(TrackingIOManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRegister", RegisterEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
        }));

        // For three of these notifies the names end in "Notify", while the view models use shorter
        // names for the same types; for example, CallVoiceRoomViewModel uses
        // onMoLiaoCallOtherCloseRoom. Each string is resolved only against its own class, so both
        // spellings can coexist.
        putIndex(new SimpleSubscriberInfo(FloatWindowHelp.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoomNotify", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomAdminCloseNotify", MoLiaoCallRoomAdminCloseNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomClosedNotify", MoLiaoCallRoomClosedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRefusedNotify", MoLiaoCallRefusedNotify.class, ThreadMode.MAIN),
        }));

        // SelfUserInfoChangedEvent is listed for this class and for MyVipActivity,
        // MyVisitorListActivity, VisitorListFragment, RecommendVideoApplyDialog, HeartTitleHelper,
        // UserIntimacyInfoDialog and MineFragment. One post calls each registered instance on the
        // main thread.
        putIndex(new SimpleSubscriberInfo(CallMatchViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MoLiaoMatchStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTMatchTimeout", MoLiaoMQTTMatchTimeoutNotify.class, ThreadMode.MAIN),
        }));

        // These three handlers match CallDirectVideoRoomViewModel's entry name for name. A
        // MoLiaoCallRefusedNotify therefore reaches both direct view models and FloatWindowHelp
        // when all are registered.
        putIndex(new SimpleSubscriberInfo(CallDirectVoiceRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRefused", MoLiaoCallRefusedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTCallTimeout", MoLiaoMQTTCallTimeoutNotify.class, ThreadMode.MAIN),
        }));

        // The event type MoLiaoTaskCompleteInfo comes from the task manager package rather than
        // the event or notify packages. EventBus accepts any class as an event, so any posted
        // MoLiaoTaskCompleteInfo object calls onUserTaskCompleted.
        putIndex(new SimpleSubscriberInfo(VoiceTaskManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserTaskCompleted", MoLiaoTaskCompleteInfo.class, ThreadMode.MAIN),
        }));

        // VipChangedEvent goes to this activity and to MineFragment; SelfUserInfoChangedEvent goes
        // to the many classes noted at CallMatchViewModel.
        putIndex(new SimpleSubscriberInfo(MyVipActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipChanged", VipChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // MainActivity lists nine handlers, mostly unread counts and notify lists. QmdEvent also
        // reaches MessageFragment and IntimacyMessageFragment, and
        // ConversationTotalUnreadNumChangedEvent also reaches MessageFragment.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onInteractiveUnreadNumChanged", InteractiveUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSystemNotifyListChanged", SystemNotifyListChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConversationTotalUnreadNumChanged", ConversationTotalUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewVisitorNumChanged", NewVisitorNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQmdEvent", QmdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserOnlineEvent", UserOnlineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckUpdEvent", CheckUpdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDanmakuEvent", DanmakuEvent.class, ThreadMode.MAIN),
        }));

        // CallRoomViewModel's only listed handler takes VoiceRoomGiftSentEvent.
        putIndex(new SimpleSubscriberInfo(CallRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceRoomGiftSent", VoiceRoomGiftSentEvent.class, ThreadMode.MAIN),
        }));

        // The two-argument SubscriberMethodInfo sets ThreadMode.POSTING, priority 0 and
        // non-sticky. This dialog's handler therefore runs on whichever thread posts
        // FirstRechargeDiscountDeadlineChangedEvent, while FirstRechargeDiscountCountdownView
        // receives the same event on the main thread.
        putIndex(new SimpleSubscriberInfo(LimitedTimeOfferRechargeDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFirstRechargeDiscountDeadlineChanged", FirstRechargeDiscountDeadlineChangedEvent.class),
        }));

        // UpgradeDialogManager takes NeedUpgradeEvent only.
        putIndex(new SimpleSubscriberInfo(UpgradeDialogManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNeedUpgrade", NeedUpgradeEvent.class, ThreadMode.MAIN),
        }));

        // MyVisitorListActivity and VisitorListFragment share this single entry shape:
        // onSelfUserInfoChanged for SelfUserInfoChangedEvent.
        putIndex(new SimpleSubscriberInfo(MyVisitorListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // VisitorListFragment comes from the app.message package imported above.
        putIndex(new SimpleSubscriberInfo(VisitorListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // SystemNotifyListChangedEvent is also listed for MainActivity, MessageHelpFragment and
        // MessageFragment, so one post updates each registered screen.
        putIndex(new SimpleSubscriberInfo(MessageNoticeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSystemNotifyListChanged", SystemNotifyListChangedEvent.class, ThreadMode.MAIN),
        }));

        // Each of the three IM limit events goes to its own method on IMErrorEventManager.
        putIndex(new SimpleSubscriberInfo(IMErrorEventManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onIMUnreadLimited", IMUnreadLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMGreetLimited", IMGreetLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMVideoCallRefusedLimited", IMVideoCallRefusedLimitedEvent.class, ThreadMode.MAIN),
        }));

        // ForegroundServiceManager listens for login state, the always-on service toggle,
        // voice-room join and leave, and the call, match and room state events. As a worked case,
        // a MoLiaoCallVoiceRoomStateChangedEvent posted from a worker thread is handed to the main
        // thread and calls both this class and CallVoiceRoomViewModel, if both are registered.
        putIndex(new SimpleSubscriberInfo(ForegroundServiceManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAlwaysServiceOpenedChanged", AlwaysServiceOpenedChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomJoined", VoiceRoomJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomLeaved", VoiceRoomLeavedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MoLiaoMatchStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVoiceRoomStateChanged", MoLiaoCallVoiceRoomStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomStateChanged", MoLiaoCallVideoRoomStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // UserInfoMemoryCacheChangedEvent is listed for many dialogs and helpers in this map. Each
        // registered instance receives every such post.
        putIndex(new SimpleSubscriberInfo(GroupGiftSentHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // RecommendVideoApplyDialog takes the self-info event and the user-info cache event.
        putIndex(new SimpleSubscriberInfo(RecommendVideoApplyDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // AutoGreetCard and MoLiaoAutoGreetStopManager both declare onAutoGreetStateChanged for
        // AutoGreetStateChangedEvent, and each gets its own call.
        putIndex(new SimpleSubscriberInfo(AutoGreetCard.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAutoGreetStateChanged", AutoGreetStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // This class is written with its full name because it is not among the imports. Its five
        // entries match the first five of MessageFragment's, in the same order.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.MessageHelpFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSystemNotifyListChanged", SystemNotifyListChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMessageTasksChangedEvent", MoLiaoMessageTasksChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewVisitorNumChanged", NewVisitorNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBannerChangedEvent", BannerChangedEvent.class, ThreadMode.MAIN),
        }));

        // MoLiaoServerManager's only listed handler takes MoLiaoServerStateChangedEvent.
        putIndex(new SimpleSubscriberInfo(MoLiaoServerManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // This handler's parameter type is SelfInfoChangedEvent, a separate class from
        // SelfUserInfoChangedEvent, and matching goes by the event's class.
        putIndex(new SimpleSubscriberInfo(AccountSettingsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfInfoChanged", SelfInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // IMMessageCarouselManager handles login and logout only.
        putIndex(new SimpleSubscriberInfo(IMMessageCarouselManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // MoLiaoAutoGreetStopManager takes AutoGreetStateChangedEvent, the same event
        // AutoGreetCard handles.
        putIndex(new SimpleSubscriberInfo(MoLiaoAutoGreetStopManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAutoGreetStateChanged", AutoGreetStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // PaySuccessEvent is listed only for MoLiaoRechargeManager.
        putIndex(new SimpleSubscriberInfo(MoLiaoRechargeManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPaySuccess", PaySuccessEvent.class, ThreadMode.MAIN),
        }));

        // "onCustomConversationsChangedEventUnreadNumChanged" takes
        // CustomConversationsChangedEvent. ConversationListPresenter takes the same event through
        // onCustomConversationsChanged, so one post reaches both classes.
        putIndex(new SimpleSubscriberInfo(MessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSystemNotifyListChanged", SystemNotifyListChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMessageTasksChangedEvent", MoLiaoMessageTasksChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewVisitorNumChanged", NewVisitorNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBannerChangedEvent", BannerChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConversationTotalUnreadNumChanged", ConversationTotalUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCustomConversationsChangedEventUnreadNumChanged", CustomConversationsChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQmdEvent", QmdEvent.class, ThreadMode.MAIN),
        }));

        // MoLiaoCallOtherCloseRoomNotify appears twice here, under two different method names.
        // EventBus keeps both, because it tells handlers apart by name as well as by event type.
        // Every such notify calls both methods on the same FloatVideoWindowHelp instance, one
        // after the other; closeCall acts only on the first. Removing either line drops only that
        // method's call.
        putIndex(new SimpleSubscriberInfo(FloatVideoWindowHelp.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoom", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomPorn", MoLiaoCallRoomPornNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoomNotify", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomAdminCloseNotify", MoLiaoCallRoomAdminCloseNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerNotEnoughMoney", MoLiaoCallConsumerNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherJoinRoomFailed", MoLiaoCallOtherJoinRoomFailedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomClosedNotify", MoLiaoCallRoomClosedNotify.class, ThreadMode.MAIN),
        }));

        // The names "onGameReward" and "onInBlack" do not follow their types, EggRewardNotify and
        // BlackOPTEvent. Each string must match the declared method, and its parameter must match
        // the class listed beside it.
        putIndex(new SimpleSubscriberInfo(AnnouncementManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGameReward", EggRewardNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClubCreated", ClubCreatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLuckyGiftReward", LuckyGiftRewardNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLuckyGiftPondReward", LuckyGiftPondRewardNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGameBoxCreated", GameBoxCreatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomGiftSent", RoomGiftSentNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onInBlack", BlackOPTEvent.class, ThreadMode.MAIN),
        }));

        // LoginManager's only listed handler is for LogoutEvent.
        putIndex(new SimpleSubscriberInfo(LoginManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // NotificationManager here is the class imported from this app's manager package, not the
        // Android system service class. It takes resolved system notifies and logout.
        putIndex(new SimpleSubscriberInfo(NotificationManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onResolvedSystemNotifyAdded", ResolvedSystemNotifyAddedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // IntimacyLevelUpManager handles LogoutEvent and UserIntimacyLevelUpEvent.
        putIndex(new SimpleSubscriberInfo(IntimacyLevelUpManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserIntimacyLevelUp", UserIntimacyLevelUpEvent.class, ThreadMode.MAIN),
        }));

        // This entry passes ThreadMode.MAIN explicitly, unlike LimitedTimeOfferRechargeDialog's
        // entry for the same event type.
        putIndex(new SimpleSubscriberInfo(FirstRechargeDiscountCountdownView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFirstRechargeDiscountDeadlineChanged", FirstRechargeDiscountDeadlineChangedEvent.class, ThreadMode.MAIN),
        }));

        // MoLiaoMedalGottenManager handles LogoutEvent and MoLiaoMedalGottenEvent.
        putIndex(new SimpleSubscriberInfo(MoLiaoMedalGottenManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMedalGotten", MoLiaoMedalGottenEvent.class, ThreadMode.MAIN),
        }));

        // IntimacyLevelUpDialog takes only UserInfoMemoryCacheChangedEvent.
        putIndex(new SimpleSubscriberInfo(IntimacyLevelUpDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // UserTaskActivity takes MoLiaoTaskListChangedEvent, as HomeFragment does.
        putIndex(new SimpleSubscriberInfo(UserTaskActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoTaskListChanged", MoLiaoTaskListChangedEvent.class, ThreadMode.MAIN),
        }));

        // This list is identical to MomentListPresenter's, onHeartbeat included. When instances of
        // both classes are registered, one HeartbeatEvent produces a call on each.
        putIndex(new SimpleSubscriberInfo(MomentListView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMomentDeleted", MomentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMomentLike", MomentLikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentCreated", CommentCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentDeleted", CommentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyCreated", ReplyCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyDeleted", ReplyDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHeartbeat", HeartbeatEvent.class, ThreadMode.MAIN),
        }));

        // "onMoLiaoCallVideoRoomStateChange" has no trailing "d", while ForegroundServiceManager
        // uses "onMoLiaoCallVideoRoomStateChanged" for the same event. Each string is checked only
        // against its own class and must match that class's method exactly.
        putIndex(new SimpleSubscriberInfo(CallVideoRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomStateChange", MoLiaoCallVideoRoomStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomFirstRemoteVideoDecoded", MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomOtherJoined", MoLiaoCallVideoRoomOtherJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerWillNotEnoughMoney", MoLiaoCallConsumerWillNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherJoinRoomFailed", MoLiaoCallOtherJoinRoomFailedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerNotEnoughMoney", MoLiaoCallConsumerNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoom", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomPorn", MoLiaoCallRoomPornNotify.class, ThreadMode.MAIN),
        }));

        // LocalNotificationHandler's only listed handler is for LoginEvent.
        putIndex(new SimpleSubscriberInfo(LocalNotificationHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
        }));

        // MoLiaoCallSuccessNotify is listed for this class, CallRobotDirectVoiceRoomViewModel and
        // CallMatchViewModel.
        putIndex(new SimpleSubscriberInfo(CallRobotDirectVideoRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
        }));

        // ExitUserDialog, VideoAndVoiceApplyDialog and RecommendVideoCallDialog each list the same
        // pair of user-info and extended-info cache handlers.
        putIndex(new SimpleSubscriberInfo(ExitUserDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // VideoAndVoiceApplyDialog takes the same two cache events as ExitUserDialog.
        putIndex(new SimpleSubscriberInfo(VideoAndVoiceApplyDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // MoLiaoPromptManager takes the MQTT prompt notify and LogoutEvent.
        putIndex(new SimpleSubscriberInfo(MoLiaoPromptManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoMQTTPrompt", MoLiaoMQTTPromptNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // HeartTitleHelper follows the self-info event and three separate memory-cache events.
        // Each cache event class goes to its own method.
        putIndex(new SimpleSubscriberInfo(HeartTitleHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserOnlineInfoMemoryCacheChanged", UserOnlineInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserIntimacyInfoMemoryCacheChanged", UserIntimacyInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // PrivateChatActivity handles chat-task changes and the user-info cache event.
        putIndex(new SimpleSubscriberInfo(PrivateChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoChatTaskChanged", MoLiaoChatTaskChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // IntimacyMessageFragment's only listed handler takes QmdEvent.
        putIndex(new SimpleSubscriberInfo(IntimacyMessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onQmdEvent", QmdEvent.class, ThreadMode.MAIN),
        }));

        // Written with its full name because the class is not imported. The four conversation-list
        // events each map to their own method.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.ConversationListPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onConversationsChanged", ConversationsChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGreetConversationsChanged", GreetConversationsChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCustomConversationsChanged", CustomConversationsChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIntimacyConversationsChanged", IntimacyConversationsChangedEvent.class, ThreadMode.MAIN),
        }));

        // RecommendVideoCallDialog takes the same cache pair as ExitUserDialog.
        putIndex(new SimpleSubscriberInfo(RecommendVideoCallDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // These three entries match CallDirectVoiceRoomViewModel's three entries name for name.
        putIndex(new SimpleSubscriberInfo(CallDirectVideoRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRefused", MoLiaoCallRefusedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTCallTimeout", MoLiaoMQTTCallTimeoutNotify.class, ThreadMode.MAIN),
        }));

        // The two MQTT level notifies map to methods whose names drop the MoLiaoMQTT prefix;
        // matching relies on the stored strings, not on the type names.
        putIndex(new SimpleSubscriberInfo(LevelChangedManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLevelChanged", MoLiaoMQTTLevelChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCharmLevelChanged", MoLiaoMQTTCharmLevelChangedNotify.class, ThreadMode.MAIN),
        }));

        // UserIntimacyInfoDialog takes the self-info event and the user-info cache event.
        putIndex(new SimpleSubscriberInfo(UserIntimacyInfoDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // ExitUnreadDialog takes only UserInfoMemoryCacheChangedEvent.
        putIndex(new SimpleSubscriberInfo(ExitUnreadDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // WorldChatManager handles login and logout, like the other paired managers noted at
        // SystemAnnouncementManager.
        putIndex(new SimpleSubscriberInfo(WorldChatManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // MineFragment takes self-info, new-visitor-count and VIP events.
        putIndex(new SimpleSubscriberInfo(MineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewVisitorNumChanged", NewVisitorNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipChanged", VipChangedEvent.class, ThreadMode.MAIN),
        }));

        // This is the last entry. When the static block ends, the map holds every entry above, and
        // nothing adds to it later.
        putIndex(new SimpleSubscriberInfo(CallRobotDirectVoiceRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys each entry by its subscriber class through HashMap.put, which replaces any existing
     * value. If a class were put twice, only the later handler list would survive, so all of a
     * class's handlers belong in one array.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus's method finder calls this during register(), once for the subscriber's class and
     * again for each superclass it walks up to. A null result means that class is not indexed.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Lookup is by exact class. For example, getSubscriberInfo(MainActivity.class) returns the
        // nine-handler entry, and EventBus resolves each name, such as "onQmdEvent", with QmdEvent
        // as its parameter. A subclass of MainActivity gets null, so the bus scans the subclass by
        // reflection and then finds MainActivity's entry here when it moves up a level.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // Returning null makes EventBus scan only this one class by reflection, looking for
            // @Subscribe methods, instead of using the index.
            return null;
        }
    }
}
