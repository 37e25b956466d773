/*
 * Holds the one voice room the user is currently in (mCurrentRoom) and exposes room, seat, gift,
 * box, egg and game operations as RxJava Singles. Joining runs joinRoom then
 * joinRoomAfterPermission on the single-thread mScheduler, which blocks on latches while it leaves
 * any old room, loads and converts the room detail, opens a closed room, loads game detail and
 * joins the voice SDK. It then stores mCurrentRoom, connects the room chat MQTT client, subscribes
 * the user MQTT room topic and starts the 3-second brief refresh and the one-minute collect timer.
 * MQTT notifications reach onMQTTTNotify, which parses them by type, mutates mCurrentRoom and its
 * capped message list, and reposts events on this repository's bus. Many room-scoped operations
 * start from emitCurrentRoomId, which fails when no room is current, and several call
 * refreshRoomDetail when they finish. leaveRoomSync undoes the join in order and posts
 * VoiceRoomLeavedEvent with a reason code.
 */
package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.VoiceRoomAudioStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentAllMicEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageAddedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageRemovedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageReplacedEvent;
import com.evdarex.datacenter.event.VoiceRoomRankUpdatedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.SubmitOrderBean;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GetGoodsParam;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNoviceGuideGiftBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleParamBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.AllBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.BoxInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.GiftListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyCreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyOpenedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenableBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BriefBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CharmListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.IncomeStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserOnlineListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.WealthListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.AllLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.SmashBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLotteryLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftRecvMaxValueBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerSearchBean;
import com.evdarex.datacenter.manager.AudioIdentifyManager;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MessageExpressNotify;
import com.evdarex.datacenter.notify.MessageTextNotify;
import com.evdarex.datacenter.notify.RoomAllMicOperatedNotify;
import com.evdarex.datacenter.notify.RoomBackgroundChangedNotify;
import com.evdarex.datacenter.notify.RoomBlackListOperatedNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterApplyNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterApplyOperatedNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterOperatedNotify;
import com.evdarex.datacenter.notify.RoomCounterOperatedNotify;
import com.evdarex.datacenter.notify.RoomDismissedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessChangedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessPassedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessShowedNotify;
import com.evdarex.datacenter.notify.RoomGameSingChangedNotify;
import com.evdarex.datacenter.notify.RoomHotChangedNotify;
import com.evdarex.datacenter.notify.RoomMicUseTypeChangedNotify;
import com.evdarex.datacenter.notify.RoomModeChangedNotify;
import com.evdarex.datacenter.notify.RoomNameChangedNotify;
import com.evdarex.datacenter.notify.RoomNoticeChangedNotify;
import com.evdarex.datacenter.notify.RoomOnlineNumChangedNotify;
import com.evdarex.datacenter.notify.RoomPKPunishmentChangedNotify;
import com.evdarex.datacenter.notify.RoomPKStateChangedNotify;
import com.evdarex.datacenter.notify.RoomPasswordOperatedNotify;
import com.evdarex.datacenter.notify.RoomPublicScreenOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatBossOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatDressChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatLockOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatNumChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatScoreChangedNotify;
import com.evdarex.datacenter.notify.RoomSendGiftAllMicNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.RoomTimerOperatedNotify;
import com.evdarex.datacenter.notify.RoomTimerTimeAddedNotify;
import com.evdarex.datacenter.notify.RoomTopicChangedNotify;
import com.evdarex.datacenter.notify.RoomUserChatBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.notify.RoomUserKickedNotify;
import com.evdarex.datacenter.notify.RoomUserRoleChangedNotify;
import com.evdarex.datacenter.notify.RoomWillDismissNotify;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.SelfOwnerVoiceRoomBean;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceGiftSaleItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBlackListWithOnlineUserListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxGiftListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxOpenBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxPageInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggAllLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggConfigItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggHammerGoodsInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameGuessDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGiftLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageCollectBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageEmotionBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageGiftBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageRoomNoticeBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageSelfEnterBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageSystemNoticeBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageTextBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageUserEnterBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserOnlineListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserRecvMaxValueGiftBean;
import com.evdarex.datacenter.utils.DressUtil;
import com.evdarex.datacenter.utils.MQTTUtil;
import com.evdarex.datacenter.utils.MusicPlayer;
import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.media.result.Optional;
import app.upload.UploadFile;
import app.upload.Uploader;
import app.util2.CommonUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import permission.PermissionApi;
import permission.PermissionRequest;
import service.ServiceLocator;
import util.LongArrays;

/**
 * Process-wide singleton that owns the current voice room state and its message list; listeners
 * get changes through the getEventBus() bus inherited from BaseRepository, where every room,
 * message, gift and join/leave event of this class is posted.
 */
public class VoiceRoomRepository extends BaseRepository {
    /**
     * Log tag shared by every Log.e call in this class, including the static error handlers used
     * as RxJava error consumers.
     */
    private static final String TAG = "VoiceRoomRepository";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly built instance.
     */
    private static volatile VoiceRoomRepository sInstance = null;

    /**
     * Upper bound on the message list size; addMessage trims to this many newest entries.
     * getMaxMessageLength reports the same number 200 as a literal, so the two must be changed
     * together.
     */
    private final int maxMessageLength = 200;

    // 房间聊天MQTT客户端
    private MQTTClient mRoomChatMQTT;
    /**
     * Null whenever the user is not in a room. It is set only at the end of a successful
     * joinRoomAfterPermission and cleared in leaveRoomSync; many readers copy it into a local
     * first so one null check covers the rest of the method even if another thread clears it.
     */
    private VoiceRoomDetailBean mCurrentRoom;
    /**
     * A single worker thread, so any work scheduled on it runs one task at a time in submission
     * order. State changes, MQTT handling and the blocking join all run here, which is why a join
     * that is waiting on a latch delays every other queued operation.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Starts at 1, so 0 is never a real message id; mCollectMessageId relies on that and uses 0 to
     * mean no collect prompt is shown.
     */
    private long mNextMessageId = 1;

    /**
     * Returns the current counter and then advances it: the first call returns 1, the second 2.
     * Ids are unique for the life of the process and are never reset between rooms.
     */
    private long generateMessageId() {
        return mNextMessageId++;
    }

    /**
     * Registered with the voice SDK at the end of a join and removed in leaveRoomSync before the
     * SDK room is left, so audio state changes are forwarded only while a room is current.
     */
    private final IVoiceSDK.VoiceSDKListener mAudioStateListener = new IVoiceSDK.VoiceSDKListener() {
        @Override
        public void onAudioStateChanged(List<Long> userIds) {
            // Reads the field once so the null check and the post below see the same room even if
            // a leave clears the field meanwhile.
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room != null) {
                getEventBus().post(new VoiceRoomAudioStateChangedEvent(userIds));
            }
        }
    };

    private VoiceRoomRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Double-checked locking: the unsynchronized first test avoids locking on every call once the
     * instance exists, and the second test inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static VoiceRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRoomRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Appends a message to the current room and keeps only the newest maxMessageLength entries. It
     * requires mCurrentRoom to be non-null. Because trimming installs a new list object, code that
     * kept a reference to the old list will not see later messages.
     */
    private void addMessage(VoiceRoomMessageBaseBean message) {
        CopyOnWriteArrayList<VoiceRoomMessageBaseBean> messages = mCurrentRoom.getMessages();
        messages.add(message);
        int count = messages.size();
        // Example: after the 201st add, count is 201, so subList(1, 201) copies the 200 newest
        // messages and the oldest one is dropped.
        if (count > maxMessageLength) {
            CopyOnWriteArrayList<VoiceRoomMessageBaseBean> newArrayList =
                    new CopyOnWriteArrayList<>(messages.subList(count - maxMessageLength, count));
            mCurrentRoom.setMessages(newArrayList);
        }
        // The added event is posted whether or not trimming happened; a message that was trimmed
        // out is not announced as removed.
        getEventBus().post(new VoiceRoomMessageAddedEvent(message));
    }


    /**
     * Created lazily by startRefreshRoomDetail on the first join and then reused for every later
     * room; it is never cancelled, only its tasks are.
     */
    private Timer mRefreshTimer;
    /**
     * The pending 3-second refresh task, or null; stopRefreshRoomDetail cancels it and the task
     * clears it itself just before it runs.
     */
    private TimerTask mRefreshTask;
    /**
     * The pending one-minute collect prompt timer, or null once it fired or was stopped.
     */
    private Disposable mCollectDisposable;
    /**
     * Id of the collect prompt message currently in the list, or 0 when none is shown;
     * emitCollectRoom removes that message and resets this to 0.
     */
    private long mCollectMessageId = 0;



    /**
     * Builds the local sing game detail from the server bean plus three client-side values the
     * server bean does not carry: whether the mic is on, the submit state and the recording file
     * path. The players array is copied into a new ArrayList so the local detail can be changed
     * without touching the server bean.
     */
    private VoiceRoomGameSingDetailBean convertSingDetail(com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean bean,
                                                          boolean isMicOn, int submitState, String audioRecordingFilePath) {
        VoiceRoomGameSingDetailBean detail = new VoiceRoomGameSingDetailBean();
        detail.setState(bean.getState());
        detail.setStateStartTime(bean.getStateStartTime());
        detail.setStateEndTime(bean.getStateEndTime());
        detail.setSeats(bean.getSeats());
        detail.setPlayers(new ArrayList<>(Arrays.asList(bean.getPlayers())));
        detail.setSinger(bean.getSinger());
        detail.setSingSuccess(bean.getSingSuccess());
        detail.setRound(bean.getRound());
        detail.setTotalRound(bean.getTotalRound());
        detail.setSong(bean.getSong());
        detail.setIsMicOn(isMicOn);
        detail.setSubmitState(submitState);
        detail.setAudioRecordingFilePath(audioRecordingFilePath);
        return detail;
    }

    /**
     * Builds the local guess game detail from the server bean and keeps the client-side mic flag,
     * which the server bean does not carry; players are copied into a fresh ArrayList.
     */
    private VoiceRoomGameGuessDetailBean convertGuessDetail(DetailBean bean, boolean isMicOn) {
        VoiceRoomGameGuessDetailBean detail = new VoiceRoomGameGuessDetailBean();
        detail.setState(bean.getState());
        detail.setStateStartTime(bean.getStateStartTime());
        detail.setStateEndTime(bean.getStateEndTime());
        detail.setSeats(bean.getSeats());
        detail.setPlayers(new ArrayList<>(Arrays.asList(bean.getPlayers())));
        detail.setPlayer(bean.getPlayer());
        detail.setPlayEndTime(bean.getPlayEndTime());
        detail.setAnswerer(bean.getAnswerer());
        detail.setTopic(bean.getTopic());
        detail.setTopicId(bean.getTopicId());
        detail.setIsMicOn(isMicOn);
        return detail;
    }

    /**
     * Collects the item ids of the user's own dresses for each dress type. It fails at once with
     * an ApiException when no local self info exists, and otherwise zips five lookups that may
     * come from local storage.
     */
    private Single<DressBaseInfo[]> getSelfDressBaseInfo() {
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }

        // dress types 0..4
        return Single.zip(
                UserRepository.getInstance().getUserDressInfosByTypePreferLocal(selfInfo.getUserId(), 0),
                UserRepository.getInstance().getUserDressInfosByTypePreferLocal(selfInfo.getUserId(), 1),
                UserRepository.getInstance().getUserDressInfosByTypePreferLocal(selfInfo.getUserId(), 2),
                UserRepository.getInstance().getUserDressInfosByTypePreferLocal(selfInfo.getUserId(), 3),
                UserRepository.getInstance().getUserDressInfosByTypePreferLocal(selfInfo.getUserId(), 4),
                VoiceRoomRepository::combine)
                .map(this::getSelfDressBaseInfos);
    }

    /**
     * Turns an all-mic gift notification into at most one chat message and one
     * VoiceRoomGiftSentAllMicEvent. It returns without posting anything when the local config or
     * the gift's config entry is missing, so a notification for an unknown gift is dropped
     * silently.
     */
    private void handleSendGiftAllMicNotify(RoomSendGiftAllMicNotify notify) {
        ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
        if (configBean == null) {
            return;
        }

        ConfigBean.GiftBean gift = configBean.getGiftById(notify.getData().getGift().getId());
        if (gift == null) {
            return;
        }

        // Stays null for gifts whose pond level is not 0; the event carries this value so
        // listeners can tell whether a matching chat message exists.
        Long messageId = null;
        if (gift.getPondLevel() == 0) {
            //送全麦，pondLevel为0的普通礼物，展示一次在公屏上
            messageId = generateMessageId();
            VoiceRoomMessageGiftBean messageBean = new VoiceRoomMessageGiftBean();
            messageBean.setId(messageId);
            messageBean.setTime(notify.getTime());
            messageBean.setSender(notify.getData().getSender());
            messageBean.setGift(gift);
            messageBean.setNum(notify.getData().getAmount());
            // An all-mic gift carries no source gift, so the message gets none.
            messageBean.setSrcGift(null);
            addMessage(messageBean);
        }
        VoiceRoomGiftSentAllMicEvent.VoiceRoomGiftSentAllMicData data = new VoiceRoomGiftSentAllMicEvent.VoiceRoomGiftSentAllMicData();
        data.setSender(notify.getData().getSender());
        data.setGift(notify.getData().getGift());
        data.setAmount(notify.getData().getAmount());
        data.setPrice(notify.getData().getPrice());
        data.setLottery(notify.getData().getLottery());
        data.setMessageId(messageId);
        VoiceRoomGiftSentAllMicEvent event = new VoiceRoomGiftSentAllMicEvent();
        event.setTime(notify.getTime());
        event.setType(notify.getType());
        event.setData(data);
        getEventBus().post(event);
    }

    /**
     * Entry step of many public operations: it reads the current room once and emits its id as a
     * Long, or fails with the room-not-exist message when no room is current. Everything chained
     * after it therefore never runs outside a room.
     */
    private void emitCurrentRoomId(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    /**
     * Discards the response and maps any success to true; a failed request never reaches this map,
     * so its error passes through to the subscriber unchanged.
     */
    private static Boolean toTrue(Optional result) throws Exception {
        return true;
    }

    /**
     * Adds the user to the room blacklist; the Api takes the room id first and the target user
     * second, the reverse of this helper's parameters.
     */
    private static SingleSource blackAddSingle(long targetUserId, Long roomId) throws Exception {
        return Api.blackAdd(roomId, targetUserId)
                .map(VoiceRoomRepository::toTrue);
    }

    /**
     * Turns the box list into pages. For each box the gift comes from the config and the price
     * from the first goods entry with the same gift id. A gift missing from the config throws an
     * Error; a gift with no matching entry, or whose matching entry has no goods, throws an
     * Exception.
     */
    private static List buildBoxAllPages(AllBean all, ConfigBean config, GiftGoodsBean goods) throws Exception {
        List<VoiceRoomBoxPageInfoBean> pages = new ArrayList<>();
        for (BoxInfoBean box : all.getBoxes()) {
            VoiceRoomBoxInfoBean vrBox = new VoiceRoomBoxInfoBean();
            vrBox.setId(box.getId());
            vrBox.setUser(box.getUser());

            ConfigBean.GiftBean configGift = config.getGiftById(box.getGiftId());
            if (configGift == null) {
                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
            }
            vrBox.setGift(configGift);

            // -1 marks "no price found". Example: for gift id 7 and goods entries [3 with price
            // 10, 7 with price 50] the loop skips 3 and takes 50; if entry 7 had null goods the
            // loop would stop with -1 and the box would fail.
            double price = -1;
            for (GiftGoodsBean.GiftBean g : goods.getGifts()) {
                if (g.getId() != box.getGiftId()) {
                    continue;
                }
                GoodsInfoBean goodsInfo = g.getGoods();
                if (goodsInfo == null) {
                    break;
                }
                price = goodsInfo.getPrice();
                break;
            }
            if (price == -1) {
                throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
            }
            vrBox.setPrice(price);

            vrBox.setGiftNum(box.getGiftNum());
            vrBox.setState(box.getState());
            vrBox.setOpenUsers(box.getOpenUsers());
            vrBox.setWinner(box.getWinner());

            VoiceRoomBoxPageInfoBean page = new VoiceRoomBoxPageInfoBean();
            // The page id is the box id, so pages from this builder can be told apart by box.
            page.setId(vrBox.getId());
            page.setBox(vrBox);
            pages.add(page);
        }
        return pages;
    }

    /**
     * objects[0] is the box list and objects[1] the voice config, in the order boxAll gives them
     * to combine. Gift ids are collected per box, duplicates included; with no boxes it returns an
     * empty list without calling the goods API.
     */
    private static SingleSource requestBoxAllPages(Object[] objects) throws Exception {
        AllBean all = (AllBean) objects[0];
        ConfigBean config = (ConfigBean) objects[1];
        List<Long> giftIds = new ArrayList<>();
        for (BoxInfoBean box : all.getBoxes()) {
            giftIds.add(box.getGiftId());
        }
        if (giftIds.size() == 0) {
            return Single.just(new ArrayList<>());
        } else {
            return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(giftIds, null))
                    .map(goods -> buildBoxAllPages(all, config, goods));
        }
    }

    /**
     * Resolves each gift of the box gift list against the config and the goods prices, with the
     * same Error and Exception rules as the box builders. The list num is set on every pass, so
     * the result keeps the num of the last gift: for gifts with nums 3 then 5 it ends as 5.
     */
    private static VoiceRoomBoxGiftListBean buildBoxGiftList(GiftListBean gift, ConfigBean config,
                                                             GiftGoodsBean goods) throws Exception {
        VoiceRoomBoxGiftListBean list = new VoiceRoomBoxGiftListBean();

        List<VoiceRoomBoxGiftListBean.GiftBean> detailGifts =
                new ArrayList<>();
        for (GiftListBean.GiftBean g : gift.getGifts()) {
            VoiceRoomBoxGiftListBean.GiftBean detailGift =
                    new VoiceRoomBoxGiftListBean.GiftBean();


            ConfigBean.GiftBean configGift = config.getGiftById(g.getId());
            if (configGift == null) {
                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
            }
            detailGift.setGift(configGift);

            double price = -1;
            for (GiftGoodsBean.GiftBean gd : goods.getGifts()) {
                if (gd.getId() != g.getId()) {
                    continue;
                }
                GoodsInfoBean goodsInfo = gd.getGoods();
                if (goodsInfo == null) {
                    break;
                }
                price = goodsInfo.getPrice();
                break;
            }
            if (price == -1) {
                throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
            }
            detailGift.setPrice(price);

            detailGifts.add(detailGift);
            list.setNum(g.getNum());
        }

        list.setGifts(detailGifts);
        return list;
    }

    /**
     * objects[0] is the gift list and objects[1] the config, as boxGiftList combines them. With no
     * gifts it answers with an empty list and num 0 and skips the goods request.
     */
    private static SingleSource requestBoxGiftList(Object[] objects) throws Exception {
        GiftListBean gift = (GiftListBean) objects[0];
        ConfigBean config = (ConfigBean) objects[1];
        List<Long> giftIds = new ArrayList<>();
        for (GiftListBean.GiftBean g : gift.getGifts()) {
            giftIds.add(g.getId());
        }

        if (giftIds.size() == 0) {
            //返回空数据
            VoiceRoomBoxGiftListBean list = new VoiceRoomBoxGiftListBean();
            list.setGifts(new ArrayList<>());
            list.setNum(0);
            return Single.just(list);
        } else {
            return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(giftIds, null))
                    .map(goods -> buildBoxGiftList(gift, config, goods));
        }
    }

    /**
     * Same conversion as buildBoxAllPages for the boxes the user created: config gift or Error,
     * first matching goods price or Exception, page id equal to the box id.
     */
    private static List buildMyCreatedPages(MyCreatedBean created, ConfigBean config,
                                            GiftGoodsBean goods) throws Exception {
        List<VoiceRoomBoxPageInfoBean> pages = new ArrayList<>();
        for (BoxInfoBean box : created.getBoxes()) {
            VoiceRoomBoxInfoBean vrBox = new VoiceRoomBoxInfoBean();
            vrBox.setId(box.getId());
            vrBox.setUser(box.getUser());

            ConfigBean.GiftBean configGift = config.getGiftById(box.getGiftId());
            if (configGift == null) {
                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
            }
            vrBox.setGift(configGift);

            double price = -1;
            for (GiftGoodsBean.GiftBean g : goods.getGifts()) {
                if (g.getId() != box.getGiftId()) {
                    continue;
                }
                GoodsInfoBean goodsInfo = g.getGoods();
                if (goodsInfo == null) {
                    break;
                }
                price = goodsInfo.getPrice();
                break;
            }
            if (price == -1) {
                throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
            }
            vrBox.setPrice(price);

            vrBox.setGiftNum(box.getGiftNum());
            vrBox.setState(box.getState());
            vrBox.setOpenUsers(box.getOpenUsers());
            vrBox.setWinner(box.getWinner());

            VoiceRoomBoxPageInfoBean page = new VoiceRoomBoxPageInfoBean();
            page.setId(vrBox.getId());
            page.setBox(vrBox);
            pages.add(page);
        }
        return pages;
    }

    /**
     * objects[0] is the created-box list and objects[1] the config; an empty list short-circuits
     * to an empty result without a goods request.
     */
    private static SingleSource requestMyCreatedPages(Object[] objects) throws Exception {
        MyCreatedBean created = (MyCreatedBean) objects[0];
        ConfigBean config = (ConfigBean) objects[1];

        List<Long> giftIds = new ArrayList<>();
        for (BoxInfoBean box : created.getBoxes()) {
            giftIds.add(box.getGiftId());
        }

        if (giftIds.size() == 0) {
            return Single.just(new ArrayList<>());
        } else {
            return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(giftIds, null))
                    .map(goods -> buildMyCreatedPages(created, config, goods));
        }
    }

    /**
     * Each entry wraps a box. Gift, price and state come from the inner box, but the page id is
     * the id of the opened entry itself, not the box id as in the other box builders.
     */
    private static List buildMyOpenedPages(MyOpenedBean opened, ConfigBean config,
                                           GiftGoodsBean goods) throws Exception {
        List<VoiceRoomBoxPageInfoBean> pages = new ArrayList<>();
        for (MyOpenedBean.BoxBean openedBox : opened.getBoxes()) {
            VoiceRoomBoxInfoBean vrBox = new VoiceRoomBoxInfoBean();

            vrBox.setId(openedBox.getBox().getId());
            vrBox.setUser(openedBox.getBox().getUser());

            ConfigBean.GiftBean configGift =
                    config.getGiftById(openedBox.getBox().getGiftId());
            if (configGift == null) {
                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
            }
            vrBox.setGift(configGift);

            double price = -1;
            for (GiftGoodsBean.GiftBean g : goods.getGifts()) {
                if (g.getId() != openedBox.getBox().getGiftId()) {
                    continue;
                }
                GoodsInfoBean goodsInfo = g.getGoods();
                if (goodsInfo == null) {
                    break;
                }
                price = goodsInfo.getPrice();
                break;
            }
            if (price == -1) {
                throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
            }
            vrBox.setPrice(price);

            vrBox.setGiftNum(openedBox.getBox().getGiftNum());
            vrBox.setState(openedBox.getBox().getState());
            vrBox.setOpenUsers(openedBox.getBox().getOpenUsers());
            vrBox.setWinner(openedBox.getBox().getWinner());

            VoiceRoomBoxPageInfoBean page = new VoiceRoomBoxPageInfoBean();
            page.setId(openedBox.getId());
            page.setBox(vrBox);
            pages.add(page);
        }
        return pages;
    }

    /**
     * Collects the inner box gift ids; an empty list short-circuits to an empty result without a
     * goods request.
     */
    private static SingleSource requestMyOpenedPages(Object[] objects) throws Exception {
        MyOpenedBean opened = (MyOpenedBean) objects[0];
        ConfigBean config = (ConfigBean) objects[1];

        List<Long> giftIds = new ArrayList<>();
        for (MyOpenedBean.BoxBean box : opened.getBoxes()) {
            giftIds.add(box.getBox().getGiftId());
        }

        if (giftIds.size() == 0) {
            return Single.just(new ArrayList<>());
        } else {
            return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(giftIds, null))
                    .map(goods -> buildMyOpenedPages(opened, config, goods));
        }
    }

    /**
     * objs[0] is the open result and objs[1] the config, as boxOpen combines them; the won gift
     * must exist in the config or an Error is thrown.
     */
    private static VoiceRoomBoxOpenBean openBoxResult(Object[] objs) throws Exception {
        OpenBean open = (OpenBean) objs[0];
        ConfigBean config = (ConfigBean) objs[1];
        ConfigBean.GiftBean resultGift = config.getGiftById(open.getGiftId());
        if (resultGift == null) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        VoiceRoomBoxOpenBean result = new VoiceRoomBoxOpenBean();
        result.setGift(resultGift);
        result.setGiftNum(open.getGiftNum());
        return result;
    }

    /**
     * objs[0] is the openable box list and objs[1] the config. With no boxes it returns an empty
     * list; otherwise it fetches the goods prices for every box gift id and builds the pages from
     * them.
     */
    private static Single<List<VoiceRoomBoxPageInfoBean>> fetchBoxOpenable(Object[] objs) throws Exception {
        OpenableBean openable = (OpenableBean) objs[0];
        ConfigBean config = (ConfigBean) objs[1];
        List<Long> giftIds = new ArrayList<>();
        for (BoxInfoBean info : openable.getBoxes()) {
            giftIds.add(info.getGiftId());
        }
        if (giftIds.size() == 0) {
            return Single.just(new ArrayList<>());
        }
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(giftIds, null)).map(result -> toBoxInfoPages(openable, config, result));
    }

    /**
     * Same page building as buildBoxAllPages, with the page id equal to the box id and an
     * Exception when no price is found.
     */
    private static List<VoiceRoomBoxPageInfoBean> toBoxInfoPages(OpenableBean openable, ConfigBean config, GiftGoodsBean result) throws Exception {
        List<VoiceRoomBoxPageInfoBean> pages = new ArrayList<>();
        for (BoxInfoBean info : openable.getBoxes()) {
            VoiceRoomBoxInfoBean boxInfo = new VoiceRoomBoxInfoBean();
            boxInfo.setId(info.getId());
            boxInfo.setUser(info.getUser());
            ConfigBean.GiftBean resultGift = config.getGiftById(info.getGiftId());
            if (resultGift == null) {
                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
            }
            boxInfo.setGift(resultGift);
            // -1 marks a gift that has no goods (and so no price)
            double price = -1;
            for (GiftGoodsBean.GiftBean item : result.getGifts()) {
                if (item.getId() == info.getGiftId()) {
                    GoodsInfoBean goods = item.getGoods();
                    // A matching entry without goods leaves the sentinel at -1, so that box fails
                    // just like a box whose gift has no entry at all.
                    price = goods != null ? goods.getPrice() : -1;
                    break;
                }
            }
            if (price == -1) {
                throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
            }
            boxInfo.setPrice(price);
            boxInfo.setGiftNum(info.getGiftNum());
            boxInfo.setState(info.getState());
            boxInfo.setOpenUsers(info.getOpenUsers());
            boxInfo.setWinner(info.getWinner());
            VoiceRoomBoxPageInfoBean page = new VoiceRoomBoxPageInfoBean();
            page.setId(boxInfo.getId());
            page.setBox(boxInfo);
            pages.add(page);
        }
        return pages;
    }

    /**
     * Claims a broadcaster task reward for the room; the Api takes the room id first.
     */
    private static SingleSource taskRewardSource(long taskId, Long roomId) throws Exception {
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.taskReward(roomId, taskId);
    }

    /**
     * The order response is not inspected; reaching this map at all means the order request
     * succeeded.
     */
    private static Boolean buyEggHammerResult(SubmitOrderBean payWithDrawApiResult) throws Exception {
        return true;
    }

    /**
     * Cancels PK readiness in the room; any success becomes true through toTrue.
     */
    private static Single<Boolean> cancelPkReadySource(Long roomId) throws Exception {
        return Api.pkReadyCancel(roomId).map(result -> toTrue(result));
    }

    /**
     * Forwards the mode change. The password argument receives the type value that changeMode was
     * given.
     */
    private static SingleSource changeModeSource(int mode, Integer password, Long roomId) throws Exception {
        return Api.changeMode(roomId, mode, password);
    }

    /**
     * Requests the charm list of the given type for the room.
     */
    private static SingleSource charmListSource(int type, Long roomId) throws Exception {
        return Api.charmList(roomId, type);
    }

    /**
     * Chat-bans the user in the room; success maps to true.
     */
    private static Single<Boolean> chatBanSource(long userId, Long roomId) throws Exception {
        return Api.chatBan(roomId, userId).map(result -> toTrue(result));
    }

    /**
     * Lifts the chat ban for the user; success maps to true.
     */
    private static Single<Boolean> chatUnbanSource(long userId, Long roomId) throws Exception {
        return Api.chatUnban(roomId, userId).map(result -> toTrue(result));
    }

    /**
     * Runs only after the server accepted the mic-off request, so the local mic is muted only when
     * the server state changed. A missing voice SDK throws a NullPointerException, which turns the
     * Single into an error.
     */
    private static Boolean closeMicResult(Optional apiResult) throws Exception {
        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        Objects.requireNonNull(voiceSDK);
        voiceSDK.closeMic();
        return true;
    }

    /**
     * Server mic-off first, then the local mute in closeMicResult.
     */
    private static Single<Boolean> closeMicSource(Long roomId) throws Exception {
        return Api.micOff(roomId).map(result -> closeMicResult(result));
    }

    /**
     * Once the server has closed the room, the user leaves it locally with reason 0, the same
     * reason used when the user's own room is dismissed.
     */
    private SingleSource<Boolean> closeRoomLeaveSource(Optional apiResult) throws Exception {
        return leaveRoom(0);
    }

    /**
     * With no current room there is nothing to close and it reports success. Otherwise it closes
     * on the server, then leaves; the leave runs on mScheduler and its result or error goes
     * straight to the emitter.
     */
    private void closeRoomEmitter(SingleEmitter<Boolean> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onSuccess(true);
            return;
        }

        Api.close(mCurrentRoom.getRoom().getId()).flatMap(result -> closeRoomLeaveSource(result)).subscribe(emitter::onSuccess, error -> emitter.onError(error));
    }

    private static Single<Boolean> closeScreenSource(Long roomId) throws Exception {
        return Api.screenClose(roomId).map(result -> toTrue(result));
    }

    /**
     * Fails when no room is current. The room flag is changed only after the SDK call returns, so
     * a throwing SDK call leaves the stored flag unchanged.
     */
    private void emitCloseSpeaker(SingleEmitter<Boolean> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        Objects.requireNonNull(voiceSDK);
        voiceSDK.closeSpeaker();
        mCurrentRoom.setIsSpeakerOpen(false);
        emitter.onSuccess(true);
    }

    /**
     * Error sink for closeSpeaker, which has no caller to report to.
     */
    private static void closeSpeakerError(Throwable error) throws Exception {
        Log.e(TAG, "closeSpeaker exception", error);
    }

    /**
     * Removes the collect prompt message, if one is shown, before checking the room, so a later
     * prompt can be added again. It then emits the room itself rather than its id because
     * collectRoomSource needs the room's "my" data.
     */
    private void emitCollectRoom(SingleEmitter<VoiceRoomDetailBean> emitter) throws Exception {
        if (mCollectMessageId > 0) {
            removeMessage(mCollectMessageId);
            mCollectMessageId = 0;
        }
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom);
    }

    /**
     * Marks the room as collected in the local detail so the change is visible without waiting for
     * the next brief refresh.
     */
    private static Boolean collectRoomResult(VoiceRoomDetailBean detail, Optional apiResult) throws Exception {
        detail.getMy().setIsCollect(true);
        return true;
    }

    /**
     * Collects through SelfRepository and then updates the local detail flag.
     */
    private static Single<Boolean> collectRoomSource(VoiceRoomDetailBean detail) throws Exception {
        return SelfRepository.getInstance().collectVoiceRoom(detail.getRoom().getId()).map(result -> collectRoomResult(detail, result));
    }

    /**
     * Closes the room counter; success maps to true, and counterClose refreshes the room
     * afterwards.
     */
    private static Single<Boolean> counterCloseSource(Long roomId) throws Exception {
        return Api.counterClose(roomId).map(result -> toTrue(result));
    }

    /**
     * Resets the room counter; success maps to true.
     */
    private static Single<Boolean> counterResetSource(Long roomId) throws Exception {
        return Api.counterReset(roomId).map(result -> toTrue(result));
    }

    /**
     * Starts the room counter; success maps to true.
     */
    private static Single<Boolean> counterStartSource(Long roomId) throws Exception {
        return Api.counterStart(roomId).map(result -> toTrue(result));
    }

    /**
     * objs[0] is the all-logs response and objs[1] the config; each log's gift id must exist in
     * the config or an Error aborts the whole result.
     */
    private static VoiceRoomEggAllLogsBean eggAllLogsResult(Object[] objs) throws Exception {
        AllLogsBean allLogs = (AllLogsBean) objs[0];
        ConfigBean config = (ConfigBean) objs[1];
        List<VoiceRoomEggAllLogsBean.LogBean> logs = new ArrayList<>();
        for (AllLogsBean.LogBean info : allLogs.getLogs()) {
            VoiceRoomEggAllLogsBean.LogBean log = new VoiceRoomEggAllLogsBean.LogBean();
            log.setId(info.getId());
            log.setUser(info.getUser());
            ConfigBean.GiftBean resultGift = config.getGiftById(info.getGiftId());
            if (resultGift == null) {
                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
            }
            log.setGift(resultGift);
            log.setGiftNum(info.getGiftNum());
            log.setTime(info.getTime());
            logs.add(log);
        }
        VoiceRoomEggAllLogsBean result = new VoiceRoomEggAllLogsBean();
        result.setLogs(logs);
        return result;
    }

    /**
     * Same conversion as eggAllLogsResult for the room-scoped log list returned by eggLogs.
     */
    private static VoiceRoomEggLogsBean eggLogsResult(Object[] objs) throws Exception {
        LogsBean logs = (LogsBean) objs[0];
        ConfigBean config = (ConfigBean) objs[1];
        List<VoiceRoomEggLogsBean.LogBean> eggLogs = new ArrayList<>();
        for (LogsBean.LogBean info : logs.getLogs()) {
            VoiceRoomEggLogsBean.LogBean log = new VoiceRoomEggLogsBean.LogBean();
            log.setId(info.getId());
            log.setUser(info.getUser());
            ConfigBean.GiftBean resultGift = config.getGiftById(info.getGiftId());
            if (resultGift == null) {
                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
            }
            log.setGift(resultGift);
            log.setGiftNum(info.getGiftNum());
            log.setTime(info.getTime());
            eggLogs.add(log);
        }
        VoiceRoomEggLogsBean result = new VoiceRoomEggLogsBean();
        result.setLogs(eggLogs);
        return result;
    }

    /**
     * Only winning eggs carry a gift; losing eggs keep just the win flag. A winning gift that is
     * missing from the config throws an Exception here, not an Error as the other builders do.
     */
    private static VoiceRoomEggSmashBean eggSmashResult(Object[] objs) throws Exception {
        SmashBean smash = (SmashBean) objs[0];
        ConfigBean config = (ConfigBean) objs[1];
        List<VoiceRoomEggSmashBean.EggBean> eggs = new ArrayList<>();
        for (SmashBean.EggBean egg : smash.getEggs()) {
            VoiceRoomEggSmashBean.EggBean egg2 = new VoiceRoomEggSmashBean.EggBean();
            egg2.setIsWin(egg.getIsWin());
            if (egg.getIsWin()) {
                ConfigBean.GiftBean gift = config.getGiftById(egg.getGift().getId());
                if (gift == null) {
                    throw new Exception(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                }
                VoiceRoomEggSmashBean.EggBean.GiftBean gift2 = new VoiceRoomEggSmashBean.EggBean.GiftBean();
                gift2.setGift(gift);
                gift2.setNum(egg.getGift().getNum());
                egg2.setGift(gift2);
            }
            eggs.add(egg2);
        }
        VoiceRoomEggSmashBean result = new VoiceRoomEggSmashBean();
        result.setEggs(eggs);
        return result;
    }

    /**
     * Switches audio to the earpiece and records isSpeakerEnabled as false; fails when no room is
     * current.
     */
    private void emitEnableEarpiece(SingleEmitter<Boolean> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        Objects.requireNonNull(voiceSDK);
        voiceSDK.enableEarpiece();
        mCurrentRoom.setIsSpeakerEnabled(false);
        emitter.onSuccess(true);
    }

    /**
     * Switches audio to the speaker and records isSpeakerEnabled as true; fails when no room is
     * current.
     */
    private void emitEnableSpeaker(SingleEmitter<Boolean> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        Objects.requireNonNull(voiceSDK);
        voiceSDK.enableSpeaker();
        mCurrentRoom.setIsSpeakerEnabled(true);
        emitter.onSuccess(true);
    }

    /**
     * Requests a task log page; the Api takes the room id first, then the task id and the page.
     */
    private static SingleSource broadcasterTaskLogSource(Long taskId, int id, Long roomId) throws Exception {
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.taskLog(roomId, taskId, id);
    }

    /**
     * Emits the whole current room, because the online list needs its seats to mark who is on the
     * mic; fails when no room is current.
     */
    private void emitOnlineRoom(SingleEmitter<VoiceRoomDetailBean> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room);
    }

    /**
     * objects[0] is the goods response and objects[1] the config, the reverse of the order used by
     * the box builders. Each configured egg gift needs a config entry (otherwise an Error) and a
     * price (otherwise an Exception); the items are sorted by their own ordering before they are
     * returned.
     */
    private static List<VoiceRoomEggConfigItemBean> buildEggConfigItems(List<Long> ids, Object[] objects) throws Exception {
        GiftGoodsBean goodsBean = (GiftGoodsBean) objects[0];
        ConfigBean configBean = (ConfigBean) objects[1];
        List<VoiceRoomEggConfigItemBean> list = new LinkedList<>();
        for (long id : ids) {
            ConfigBean.GiftBean giftBean = configBean.getGiftById(id);
            if (giftBean == null) {
                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
            }
            VoiceRoomEggConfigItemBean item = new VoiceRoomEggConfigItemBean();
            item.setGift(giftBean);
            // Only the first gift with a matching id counts; without goods it has no price.
            double price = -1d;
            for (GiftGoodsBean.GiftBean v : goodsBean.getGifts()) {
                if (v.getId() == id) {
                    GoodsInfoBean goods = v.getGoods();
                    if (goods != null) {
                        price = goods.getPrice();
                    }
                    break;
                }
            }
            if (price == -1d) {
                throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
            }
            item.setPrice(price);
            list.add(item);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * An egg config with no gifts answers with an empty list and makes no further requests.
     * Otherwise the goods prices and the voice config are fetched in parallel and combined.
     */
    private static SingleSource<List<VoiceRoomEggConfigItemBean>> requestEggConfigItems(com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.ConfigBean config) throws Exception {
        if (config.getGifts().length == 0) {
            return Single.just(new ArrayList<>());
        }
        // LongArrays.toObject boxes the primitive ids so they can be passed in the List<Long> that
        // GetGoodsParam takes.
        List<Long> ids = Arrays.asList(LongArrays.toObject(config.getGifts()));
        return Single.zip(
                com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(ids,
                        null)),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (bean, configBean) -> combine(bean, configBean))
                .map(objects -> buildEggConfigItems(ids, objects));
    }

    /**
     * Wraps every online user and flags those found on a seat by comparing user ids. The check
     * scans all seats for each user, so the work grows with users times seats; the final list is
     * sorted by the item ordering.
     */
    private static VoiceRoomUserOnlineListBean buildOnlineUserList(VoiceRoomDetailBean room, UserOnlineListBean bean) throws Exception {
        VoiceRoomUserOnlineListBean data = new VoiceRoomUserOnlineListBean();
        List<VoiceRoomUserOnlineListBean.UserBean> list = new ArrayList<>();
        for (TUser user : bean.getUsers()) {
            VoiceRoomUserOnlineListBean.UserBean item = new VoiceRoomUserOnlineListBean.UserBean();
            item.setUser(user);
            boolean isOnMic = false;
            for (VoiceRoomDetailBean.SeatBean v : room.getSeats()) {
                if (v.getUser() != null && user.getUserId() == v.getUser().getUserId()) {
                    isOnMic = true;
                    break;
                }
            }
            item.setIsOnMic(isOnMic);
            list.add(item);
        }
        Collections.sort(list);
        data.setUsers(list);
        return data;
    }

    private SingleSource<VoiceRoomUserOnlineListBean> onlineUserSource(VoiceRoomDetailBean room) throws Exception {
        // Page 1 with Integer.MAX_VALUE as the size asks for every online user in a single
        // request.
        return Api.userOnlineList(mCurrentRoom.getRoom().getId(), 1, Integer.MAX_VALUE)
                .map(bean -> buildOnlineUserList(room, bean));
    }

    /**
     * Builds the audience as the online users minus the owner, the managers, the blacklisted users
     * and everyone on a seat. Example: online users 1, 2, 3 and 4, owner 1, manager 2 and user 3
     * on a seat leave [4]. It throws when no room is current.
     */
    private List<TUser> buildMemberAudience(Object[] objects) throws Exception {
        if (mCurrentRoom == null) {
            throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
        }
        UserOnlineListBean userOnlineListBean = (UserOnlineListBean) objects[0];
        ManagerListBean managerListBean = (ManagerListBean) objects[1];
        BlackListBean blackListBean = (BlackListBean) objects[2];
        List<TUser> list = new ArrayList<>();
        // Owner, managers, blacklisted and seated users are not audience.
        List<Long> excludes = new ArrayList<>();
        excludes.add(mCurrentRoom.getOwner().getUserId());
        for (ManagerListBean.ManagerBean v : managerListBean.getManagers()) {
            excludes.add(v.getUser().getUserId());
        }
        for (BlackListBean.BlackBean v : blackListBean.getBlacks()) {
            excludes.add(v.getUser().getUserId());
        }
        for (VoiceRoomDetailBean.SeatBean v : mCurrentRoom.getSeats()) {
            if (v.getUser() != null) {
                excludes.add(v.getUser().getUserId());
            }
        }
        for (TUser user : userOnlineListBean.getUsers()) {
            if (!excludes.contains(user.getUserId())) {
                list.add(user);
            }
        }
        return list;
    }

    /**
     * Zips the online, manager and blacklist requests, each asked for in one full-size page (a
     * null last id starts from the beginning). observeOn moves the build step onto mScheduler,
     * where mCurrentRoom is read.
     */
    private SingleSource<List<TUser>> requestMemberAudience(Long roomId) throws Exception {
        return Single.zip(
                Api.userOnlineList(roomId.longValue(), 1, Integer.MAX_VALUE),
                com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerList(roomId.longValue(), null, Integer.MAX_VALUE),
                Api.blackList(roomId.longValue(), null, Integer.MAX_VALUE),
                (onlineList, managerList, blackList) -> combine(onlineList, managerList, blackList))
                .observeOn(mScheduler)
                .map(objects -> buildMemberAudience(objects));
    }

    /**
     * Returns blacklisted users first, flagged true, followed by online users who are not
     * blacklisted, flagged false. Example: blacklist [5] and online [5, 6] give 5 (black) then 6.
     */
    private static VoiceRoomBlackListWithOnlineUserListBean buildBlackListWithOnlineUsers(Object[] objects) throws Exception {
        UserOnlineListBean userOnlineListBean = (UserOnlineListBean) objects[0];
        BlackListBean blackListBean = (BlackListBean) objects[1];
        List<VoiceRoomBlackListWithOnlineUserListBean.UserBean> users = new ArrayList<>();
        List<Long> exclusions = new ArrayList<>();
        for (BlackListBean.BlackBean black : blackListBean.getBlacks()) {
            VoiceRoomBlackListWithOnlineUserListBean.UserBean user = new VoiceRoomBlackListWithOnlineUserListBean.UserBean();
            user.setUser(black.getUser());
            user.setIsBlack(true);
            users.add(user);
            exclusions.add(black.getUser().getUserId());
        }
        for (TUser online : userOnlineListBean.getUsers()) {
            if (!exclusions.contains(online.getUserId())) {
                VoiceRoomBlackListWithOnlineUserListBean.UserBean item = new VoiceRoomBlackListWithOnlineUserListBean.UserBean();
                item.setUser(online);
                item.setIsBlack(false);
                users.add(item);
            }
        }
        VoiceRoomBlackListWithOnlineUserListBean bean = new VoiceRoomBlackListWithOnlineUserListBean();
        bean.setUsers(users);
        return bean;
    }

    /**
     * Fetches the online list and the blacklist in parallel, each as one full-size page, and
     * merges them.
     */
    private static SingleSource<VoiceRoomBlackListWithOnlineUserListBean> requestBlackListWithOnlineUsers(Long roomId) throws Exception {
        return Single.zip(
                Api.userOnlineList(roomId.longValue(), 1, Integer.MAX_VALUE),
                Api.blackList(roomId.longValue(), null, Integer.MAX_VALUE),
                (onlineList, blackList) -> combine(onlineList, blackList))
                .map(objects -> buildBlackListWithOnlineUsers(objects));
    }

    /**
     * Pages through the room managers; the Api takes the room id first, then the last id and the
     * count.
     */
    private static SingleSource requestManagerList(Long lastId, int count, Long roomId) throws Exception {
        return com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerList(roomId, lastId, count);
    }

    /**
     * Looks up room-specific info for the given users in the room.
     */
    private static SingleSource requestRoomUserInfo(List userIds, Long roomId) throws Exception {
        return Api.userInfo(roomId, userIds);
    }

    /**
     * Uses only the locally cached config, not getConfigPreferLocal as the zip-based builders do;
     * a gift missing from it throws an Error.
     */
    private static VoiceRoomUserRecvMaxValueGiftBean buildRecvMaxValueGift(GiftRecvMaxValueBean bean) throws Exception {
        ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
        ConfigBean.GiftBean giftBean = configBean.getGiftById(bean.getGiftId());
        if (giftBean == null) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        VoiceRoomUserRecvMaxValueGiftBean item = new VoiceRoomUserRecvMaxValueGiftBean();
        item.setSender(bean.getSender());
        item.setGift(giftBean);
        item.setNum(bean.getNum());
        item.setTime(bean.getTime());
        return item;
    }

    /**
     * Fetches the highest-value gift the user received in the room and resolves its gift against
     * the local config.
     */
    private static SingleSource<VoiceRoomUserRecvMaxValueGiftBean> getRecvMaxValueGift(long userId, Long roomId) throws Exception {
        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftRecvMaxValue(roomId, userId)
                .map(bean -> buildRecvMaxValueGift(bean));
    }

    /**
     * Turns the five zipped dress lists into five DressBaseInfo entries, entry i having type i and
     * the item ids of list i.
     */
    private DressBaseInfo[] getSelfDressBaseInfos(Object[] objects) throws Exception {
        List dressItems0 = (List) objects[0];
        List dressItems1 = (List) objects[1];
        List dressItems2 = (List) objects[2];
        List dressItems3 = (List) objects[3];
        List dressItems4 = (List) objects[4];
        DressBaseInfo[] result = new DressBaseInfo[5];
        result[0] = new DressBaseInfo();
        result[0].setType(0);
        result[0].setItemIds(resolveDressItemIds(dressItems0));
        result[1] = new DressBaseInfo();
        result[1].setType(1);
        result[1].setItemIds(resolveDressItemIds(dressItems1));
        result[2] = new DressBaseInfo();
        result[2].setType(2);
        result[2].setItemIds(resolveDressItemIds(dressItems2));
        result[3] = new DressBaseInfo();
        result[3].setType(3);
        result[3].setItemIds(resolveDressItemIds(dressItems3));
        result[4] = new DressBaseInfo();
        result[4].setType(4);
        result[4].setItemIds(resolveDressItemIds(dressItems4));
        return result;
    }

    /**
     * objects[0] is the room config and objects[1] the goods list. It finds the first hammer of
     * the requested type, then the first goods entry whose first item has that hammer's id. Either
     * lookup failing throws an Exception; the result carries that goods entry's id and price.
     */
    private static VoiceRoomEggHammerGoodsInfoBean buildEggHammerGoodsInfo(int type, Object[] objects) throws Exception {
        com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean roomConfig = (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean) objects[0];
        GoodsBean goodsBean = (GoodsBean) objects[1];
        long itemId = -1L;
        for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean v : roomConfig.getHammers()) {
            if (v.getType() == type) {
                itemId = v.getId();
                break;
            }
        }
        if (itemId == -1L) {
            throw new Exception(Utils.getApp().getString(R.string.datacenter_parse_hammer_config_failed));
        }
        GoodsInfoBean goodsInfo = null;
        for (GoodsInfoBean v : goodsBean.getGoods()) {
            if (v.getItems()[0].getId() == itemId) {
                goodsInfo = v;
                break;
            }
        }
        if (goodsInfo == null) {
            throw new Exception(Utils.getApp().getString(R.string.datacenter_parse_goods_failed));
        }
        VoiceRoomEggHammerGoodsInfoBean info = new VoiceRoomEggHammerGoodsInfoBean();
        info.setGoodsId(goodsInfo.getId());
        info.setPrice(goodsInfo.getPrice());
        return info;
    }

    /**
     * Fetches the room config and the goods listed under the config's egg shop id in parallel,
     * then picks the hammer goods for the given type.
     */
    private static SingleSource<VoiceRoomEggHammerGoodsInfoBean> getHammerGoodsInfo(int type, ConfigBean configBean) throws Exception {
        return Single.zip(
                VoiceRepository.getInstance().getRoomConfigPreferLocal(),
                com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(new GetGoodsParam(Collections.singletonList(Long.valueOf(configBean.getEggShopId())),
                        null)),
                (roomConfig, goodsBean) -> combine(roomConfig, goodsBean))
                .map(objects -> buildEggHammerGoodsInfo(type, objects));
    }

    /**
     * Walks the goods response and, for each gift that has goods, takes the first bag item with
     * the same gift id. The output follows the goods response order; bag items whose gift has no
     * goods or no entry are left out.
     */
    private static List<VoiceGiftSaleItemBean> buildGiftSaleItems(List<BagItemBean> items, GiftGoodsBean bean) throws Exception {
        List<VoiceGiftSaleItemBean> list = new ArrayList<>();
        for (GiftGoodsBean.GiftBean gift : bean.getGifts()) {
            if (gift.getGoods() == null) {
                continue;
            }
            for (BagItemBean bagItem : items) {
                if (bagItem.getGift().getGiftId() == gift.getId()) {
                    VoiceGiftSaleItemBean item = new VoiceGiftSaleItemBean();
                    item.setGift(bagItem.getGift());
                    item.setNum(bagItem.getNum());
                    item.setPrice(gift.getGoods().getPrice());
                    list.add(item);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * An empty bag answers with an empty list and skips the goods request.
     */
    private static SingleSource<List<VoiceGiftSaleItemBean>> getGiftSaleList(List<BagItemBean> items) throws Exception {
        if (items.size() == 0) {
            return Single.just(new ArrayList<>());
        }
        List<Long> ids = new ArrayList<>();
        for (BagItemBean item : items) {
            ids.add(item.getGift().getGiftId());
        }
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(ids,
                null))
                .map(bean -> buildGiftSaleItems(items, bean));
    }

    /**
     * Looks up the item id of the first hammer of the given type and asks the bag service how many
     * of it the user holds. A type with no hammer gives an error Single instead of throwing.
     */
    private static SingleSource<ItemsNumBean> getHammerNum(int type,
            com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean configBean) throws Exception {
        long itemId = -1L;
        for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean v : configBean.getHammers()) {
            if (v.getType() == type) {
                itemId = v.getId();
                break;
            }
        }
        if (itemId == -1L) {
            return Single.error(new Exception(Utils.getApp().getString(R.string.datacenter_parse_hammer_config_failed)));
        }
        return com.evdarex.datacenter.http.modules.base.user.bags.Api.getItemsNum(Collections.singletonList(itemId));
    }

    /**
     * Reads the first returned item, the only one asked for, and widens its count to a long.
     */
    private static Long extractHammerNum(ItemsNumBean bean) throws Exception {
        return (long) bean.getItems()[0].getNum();
    }

    /**
     * Forwards the lottery log query with the room id first; the caller's arguments arrive in the
     * order getLuckyGiftLotteryLogs passes them.
     */
    private static SingleSource getLuckyGiftLotteryLogList(int param, int lotteryType, Long lastId, int count, Long roomId) throws Exception {
        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftLotteryLogs(roomId, param, lotteryType, lastId, count);
    }

    /**
     * 将礼物记录转换为本地礼物记录，礼物配置缺失时抛出错误
     */
    private static VoiceRoomGiftLogsBean toLocalGiftLogs(GiftLogsBean giftLogs) throws Exception {
        VoiceRoomGiftLogsBean result = new VoiceRoomGiftLogsBean();
        List<VoiceRoomGiftLogsBean.LogBean> logList = new ArrayList<>();
        // The config is read once, before the loop, so every log in the page is resolved against
        // the same snapshot.
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        for (GiftLogsBean.LogBean log : giftLogs.getLogs()) {
            VoiceRoomGiftLogsBean.LogBean logBean = new VoiceRoomGiftLogsBean.LogBean();
            logBean.setId(log.getId());
            logBean.setSenderInfo(log.getSenderInfo());
            logBean.setReceiverInfo(log.getReceiverInfo());
            ConfigBean.GiftBean gift = config.getGiftById(log.getGiftId());
            if (gift == null) {
                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
            }
            logBean.setGift(gift);
            logBean.setNum(log.getNum());
            logBean.setReward(log.getReward());
            logBean.setIncome(log.getIncome());
            logBean.setTime(log.getTime());
            logList.add(logBean);
        }
        result.setLogs(logList);
        return result;
    }

    /**
     * Fetches a page of gift logs and converts it into local logs with config gifts.
     */
    private static SingleSource requestGiftLogs(Long lastId, int size, Long roomId) throws Exception {
        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftLogs(roomId, lastId, size)
                .map(giftLogs -> toLocalGiftLogs(giftLogs));
    }

    /**
     * Reached only when no match was found and the user's own room is used instead. It refuses
     * when that room is already open or is of type 1. Otherwise joinRoom passes 1 and 2 through
     * its third and fourth parameters, which joinRoomAfterPermission uses as mode 1 and game 2
     * when it opens the closed room.
     */
    private SingleSource joinOwnGuessRoomIfClosed(SelfOwnerVoiceRoomBean ownerRoom,
            com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean roomDetail) throws Exception {
        if (roomDetail.getRoom().getIsOpen() || roomDetail.getRoom().getType() == 1) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
        }
        return joinRoom(ownerRoom.getRoom().getId(), null, 1, 2, null);
    }

    /**
     * Refuses when the user has no own room or is already inside it; otherwise loads its detail to
     * decide in joinOwnGuessRoomIfClosed whether it may be opened.
     */
    private SingleSource enterOwnGuessRoom(SelfOwnerVoiceRoomBean ownerRoom) throws Exception {
        if (ownerRoom.getRoom() == null) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
        }
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom != null && currentRoom.getRoom().getId() == ownerRoom.getRoom().getId()) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
        }
        return Api.detail(ownerRoom.getRoom().getId(), null, null)
                .flatMap(roomDetail -> joinOwnGuessRoomIfClosed(ownerRoom, roomDetail));
    }

    /**
     * 未匹配到房间时，已认证用户进入自己的房间
     */
    private SingleSource enterMatchedGuessRoom(MatchBean match) throws Exception {
        // A match with no room id falls back to the user's own room, which requires certification.
        // An uncertified or unknown user triggers a NeedCertifyEvent on the HTTP converter bus and
        // the join fails with the need-certify code.
        if (match.getRoomId() == null) {
            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfUser == null || !selfUser.getIsCertified()) {
                HttpConverter.EVENT_BUS.post(new NeedCertifyEvent());
                throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_NEED_CERTIFY, Utils.getApp().getString(R.string.datacenter_http_code_need_verify));
            }
            return SelfRepository.getInstance().getSelfOwnerVoiceRoom()
                    .flatMap(ownerRoom -> enterOwnGuessRoom(ownerRoom));
        }
        // A matched room is joined with no mode or game, so a closed room of a type other than 1
        // would fail in joinRoomAfterPermission with the need-mode error.
        return joinRoom(match.getRoomId(), null, null, null, null);
    }

    private SingleSource joinMatchedGameRoom(com.evdarex.datacenter.http.modules.business.voice.room.gamecommon.beans.MatchBean match)
            throws Exception {
        // No matched room means there is nothing to join, so the Single fails with the
        // recommend-room error.
        if (match.getRoomId() == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed)));
        }
        // 随机选择游戏 1 或 2
        return joinRoom(match.getRoomId(), null, 1, Math.random() < 0.5 ? 1 : 2, null);
    }

    /**
     * Same rules as joinOwnGuessRoomIfClosed, but the closed room is opened with mode 1 and game
     * 1.
     */
    private SingleSource joinOwnSingRoomIfClosed(SelfOwnerVoiceRoomBean ownerRoom,
            com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean roomDetail) throws Exception {
        if (roomDetail.getRoom().getIsOpen() || roomDetail.getRoom().getType() == 1) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
        }
        return joinRoom(ownerRoom.getRoom().getId(), null, 1, 1, null);
    }

    /**
     * Refuses when the user has no own room or is already in it; otherwise loads its detail first.
     */
    private SingleSource enterOwnSingRoom(SelfOwnerVoiceRoomBean ownerRoom) throws Exception {
        if (ownerRoom.getRoom() == null) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
        }
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom != null && currentRoom.getRoom().getId() == ownerRoom.getRoom().getId()) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
        }
        return Api.detail(ownerRoom.getRoom().getId(), null, null)
                .flatMap(roomDetail -> joinOwnSingRoomIfClosed(ownerRoom, roomDetail));
    }

    /**
     * 未匹配到房间时，已认证用户进入自己的房间
     */
    private SingleSource joinMatchedGameSingRoom(com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.MatchBean match)
            throws Exception {
        // The sing game counterpart of enterMatchedGuessRoom: no match falls back to the user's
        // own room, which needs certification.
        if (match.getRoomId() == null) {
            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfUser == null || !selfUser.getIsCertified()) {
                HttpConverter.EVENT_BUS.post(new NeedCertifyEvent());
                throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_NEED_CERTIFY, Utils.getApp().getString(R.string.datacenter_http_code_need_verify));
            }
            return SelfRepository.getInstance().getSelfOwnerVoiceRoom()
                    .flatMap(ownerRoom -> enterOwnSingRoom(ownerRoom));
        }
        return joinRoom(match.getRoomId(), null, null, null, null);
    }

    /**
     * A recommendation without a room id fails; otherwise the room is joined with no mode or game.
     */
    private SingleSource joinRecommendedRoom(RecommendBean recommend) throws Exception {
        if (recommend.getRoomId() == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed)));
        }
        return joinRoom(recommend.getRoomId(), null, null, null, null);
    }

    /**
     * 将服务器房间详情转换为本地房间详情，并生成初始消息
     */
    private VoiceRoomDetailBean toLocalRoomDetail(com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean roomDetail)
            throws Exception {
        // Converts the server detail into the local room and seeds its message list. Seats are
        // converted and sorted, so seat 0 after sorting is treated as the host seat; guild id is
        // cleared and the speaker flag starts as enabled.
        VoiceRoomDetailBean detail = new VoiceRoomDetailBean();
        detail.setRoom(roomDetail.getRoom());
        detail.setOwner(roomDetail.getOwner());
        List<VoiceRoomDetailBean.SeatBean> seats = resolveSeats(roomDetail.getSeats());
        Collections.sort(seats);
        detail.setSeats(seats);
        detail.setWealths(new ArrayList<>(Arrays.asList(roomDetail.getWealths())));
        detail.setPk(roomDetail.getPk());
        detail.setMy(roomDetail.getMy());
        detail.setMqtt(roomDetail.getMqtt());
        detail.setAgora(roomDetail.getAgora());
        detail.setSysNotice(roomDetail.getSysNotice());
        detail.setGuildId(null);
        detail.setPonds(new ArrayList<>(Arrays.asList(roomDetail.getPonds())));
        detail.setMode(roomDetail.getMode());
        detail.setGame(roomDetail.getGame());
        detail.setIsSpeakerEnabled(true);
        // Seeded in a fixed order: system notice, room notice, then the self-enter message, each
        // with a fresh id and the current server time.
        List messages = new ArrayList<>();
        // 系统公告
        if (!TextUtils.isEmpty(roomDetail.getSysNotice())) {
            long messageId = generateMessageId();
            VoiceRoomMessageSystemNoticeBean systemNotice = new VoiceRoomMessageSystemNoticeBean();
            systemNotice.setId(messageId);
            systemNotice.setTime(CommonRepository.getInstance().getServerTime());
            systemNotice.setContent(roomDetail.getSysNotice());
            messages.add(systemNotice);
        }
        // 房间公告
        if (!TextUtils.isEmpty(roomDetail.getRoom().getNotice())) {
            long messageId = generateMessageId();
            VoiceRoomMessageRoomNoticeBean roomNotice = new VoiceRoomMessageRoomNoticeBean();
            roomNotice.setId(messageId);
            roomNotice.setTime(CommonRepository.getInstance().getServerTime());
            roomNotice.setContent(roomDetail.getRoom().getNotice());
            messages.add(roomNotice);
        }
        // 第一个麦位上的用户不是自己时，生成自己进入房间的消息
        TUser host = seats.get(0).getUser();
        if (host != null) {
            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfUser == null || host.getUserId() != selfUser.getUserId()) {
                long messageId = generateMessageId();
                VoiceRoomMessageSelfEnterBean selfEnter = new VoiceRoomMessageSelfEnterBean();
                selfEnter.setId(messageId);
                selfEnter.setTime(CommonRepository.getInstance().getServerTime());
                selfEnter.setHost(host);
                selfEnter.setSelf(selfUser);
                selfEnter.setDresses(seats.get(0).getDresses());
                messages.add(selfEnter);
            }
        }
        // Wrapped in a CopyOnWriteArrayList so the list can be read while addMessage appends to it
        // from the worker.
        detail.setMessages(new CopyOnWriteArrayList<>(messages));
        return detail;
    }

    /**
     * Latch callback for the detail request: stores the converted room and releases the waiting
     * join.
     */
    private static void addDetailResult(List list, CountDownLatch latch, VoiceRoomDetailBean detail) throws Exception {
        list.add(detail);
        latch.countDown();
    }

    /**
     * 检查房间条件并加入房间
     */
    private VoiceRoomJoinBean joinRoomAfterPermission(long roomId, String password, Long distributerAppCode, Integer mode, Integer game,
            Boolean ready) throws Exception {
        // 检查各种状态，确保可以加入房间
        // 检查是否正在匹配中
        if (VoiceMatchRepository.getInstance().getMatchState() != 0) {
            // Each pre-check throws an ApiException with code 1 and a specific message, and the
            // join stops before any room state changes.
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_matching));
        }
        // 检查匹配服务状态
        if (VoiceMatchRepository.getInstance().getServerState() != 0){
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_serving));
        }
        // 检查是否在匹配加入的房间内
        if (VoiceMatchRoomRepository.getInstance().getCurrentRoomInfo() != null){
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_in_match_room));
        }
        // 检查是否在语音视频通话中
        if (MoLiaoCallVideoRoomRepository.getInstance().getState() != MoLiaoCallVideoRoomRepository.STATE_IDLE || MoLiaoCallVoiceRoomRepository.getInstance().getState() != MoLiaoCallVoiceRoomRepository.STATE_IDLE){
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_in_call));
        }

        // 如果已经在目标房间中，直接返回成功（跳过服务器请求）
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        // Already in the target room: no leave, no request, and the false flag tells the caller
        // nothing new was joined.
        if (currentRoom != null && currentRoom.getRoom().getId() == roomId){
            return new VoiceRoomJoinBean(currentRoom, false);
        }

        //清除当前各种房间状态
        Object object = leaveRoomSync(1);
        if (object instanceof Throwable) {
            throw new ApiException(1, ((Throwable)object).getLocalizedMessage());
        }

        // 异步获取房间详细信息，同步等待
        final CountDownLatch countDownLatch0 = new CountDownLatch(1);
        final List<Object> resultList0 = new ArrayList<>();

        com.evdarex.datacenter.http.modules.business.voice.room.common.Api.detail(roomId, password, distributerAppCode)
                .map(this::toLocalRoomDetail)
                .subscribe(
                        detail -> addDetailResult(resultList0, countDownLatch0, detail),
                        throwable -> addResult(resultList0, countDownLatch0, throwable)
                );

        // 等待房间详细信息获取完成
        countDownLatch0.await();
        // get(0) is safe because both callbacks add before counting down, and a CountDownLatch
        // makes that add visible to the thread returning from await.
        Object object0 = resultList0.get(0);
        if (object0 instanceof Throwable) {
            throw new ApiException(1, ((Throwable)object0).getLocalizedMessage());
        }
        final VoiceRoomDetailBean detail = (VoiceRoomDetailBean) object0;

        // 处理房间未开启的情况
        if (!detail.getRoom().getIsOpen()) {
            // 检查用户角色，只有角色0或1可以开启房间
            if (detail.getMy().getRole() != 0 &&
                1 != detail.getMy().getRole()) {
                // A closed room can be joined only by roles 0 and 1, because the join has to open
                // it; every other role fails here with the closed-room message.
                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_closed));
            }

            // 判断房间类型并开启房间
            Throwable toRtn;
            if (detail.getRoom().getType() == 1){
                // 类型1的房间无需指定模式
                toRtn = openRoomSync(detail, null, null);
                if (toRtn != null) {
                    throw new ApiException(1, toRtn.getLocalizedMessage());
                }
            }
            else {
                // 其他类型的房间需要指定模式
                if (mode == null) {
                    // The distinct code -101, rather than the usual 1, is what separates the
                    // missing-mode case from other join failures for code handling the
                    // ApiException.
                    throw new ApiException(-101, Utils.getApp().getString(R.string.datacenter_join_room_failed_need_mode));
                }
                toRtn = openRoomSync(detail, mode, game);
                if (toRtn != null) {
                    throw new ApiException(1, toRtn.getLocalizedMessage());
                }
            }
        }

        // 根据房间模式初始化相关组件
        DetailBean guessDetail = null;
        com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean singDetail = null;
        // Uses the mode from the detail, which openRoomSync overwrote if the room was just opened.
        // Mode 0 starts the music player, mode 1 loads the game detail, and any other mode fails
        // the join.
        switch (detail.getMode()) {
            case 0:
                // 非游戏模式，开启音乐播放器
                MusicPlayer.getInstance().on();
                break;
            case 1:
                // 游戏模式，根据游戏类型初始化对应功能
                switch (detail.getGame().getId()) {
                    case 1:
                        // K歌游戏，获取K歌详情
                        final CountDownLatch countDownLatch1 = new CountDownLatch(1);
                        final List<Object> resultList1 = new ArrayList<>();
                        com.evdarex.datacenter.http.modules.business.voice.room.sing.Api
                                .detail(roomId)
                                .subscribe(
                                        singDetail1 -> addResult(resultList1, countDownLatch1, singDetail1),
                                        throwable -> addResult(resultList1, countDownLatch1, throwable)
                                );
                        // This wait lets InterruptedException propagate as is, while the guess
                        // branch below converts it into an ApiException.
                        countDownLatch1.await();
                        Object object2 = resultList1.get(0);
                        if (object2 instanceof Throwable) {
                            throw new ApiException(1, ((Throwable)object2).getLocalizedMessage());
                        }
                        singDetail = (com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean) object2;
                        break;
                    case 2:
                        // 竞猜游戏，获取竞猜详情
                        final CountDownLatch countDownLatch2 = new CountDownLatch(1);
                        final List<Object> resultList2 = new ArrayList<>();
                        com.evdarex.datacenter.http.modules.business.voice.room.guess.Api
                                .detail(roomId)
                                .subscribe(
                                        guessDetail1 -> addResult(resultList2, countDownLatch2, guessDetail1),
                                        throwable -> addResult(resultList2, countDownLatch2, throwable)
                                );
                        try {
                            countDownLatch2.await();
                        } catch (InterruptedException e) {
                            throw new ApiException(1, e.getLocalizedMessage());
                        }
                        Object object1 = resultList2.get(0);
                        if (object1 instanceof Throwable) {
                            throw new ApiException(1, ((Throwable)object1).getLocalizedMessage());
                        }
                        guessDetail = (DetailBean) object1;
                        break;
                    default:
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_room_game_id_error));
                }
                break;
            default:
                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_room_mode_error));
        }

        // 初始化音频系统（语音识别和房间加入）
        final CountDownLatch countDownLatch3 = new CountDownLatch(1);
        final List<Object> resultList3 = new ArrayList<>();

        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        // Initializes audio identification and joins the SDK voice room in parallel;
        // combineJoinResults drops both values, so only success or failure of the pair matters.
        Single.zip(
                AudioIdentifyManager.getInstance().sdkInitialize(),
                voiceSDK.joinLiveVoiceRoom(detail.getAgora().getToken(), detail.getAgora().getChannel()),
                (result0, result1) -> combineJoinResults(result0, result1)
        )
        .subscribe(
                result -> addResult(resultList3, countDownLatch3, result),
                throwable -> addResult(resultList3, countDownLatch3, throwable)
        );
        try {
            countDownLatch3.await();
        } catch (InterruptedException e) {
            // 等待被中断时，退出语音房间
            voiceSDK.leaveRoom().subscribe(Functions.emptyConsumer(), CommonUtils::printError);
            throw new ApiException(1, e.getLocalizedMessage());
        }
        Object object3 = resultList3.get(0);
        if (object3 instanceof Throwable) {
            // A failed SDK join or identification init undoes the SDK room and the music player
            // started for mode 0 before the join fails. At this point mCurrentRoom still holds
            // null because the old room was left earlier.
            voiceSDK.leaveRoom().subscribe(Functions.emptyConsumer(), CommonUtils::printError);
            MusicPlayer.getInstance().off();
            throw new ApiException(1, ((Throwable)object3).getLocalizedMessage());
        }

        // 保存当前扬声器状态到房间详情
        detail.setIsSpeakerOpen(voiceSDK.isSpeakerOpen());
        // 保存当前房间信息
        mCurrentRoom = detail;

        // 如果有详细信息，先保存到对应仓库
        if (singDetail != null){
            // A game loaded at join starts with the mic on, submit state 0 and no recording.
            VoiceRoomGameSingRepository.getInstance().setDetail(convertSingDetail(singDetail, true, 0, null));
        }
        if (guessDetail != null){
            VoiceRoomGameGuessRepository.getInstance().setDetail(convertGuessDetail(guessDetail, true));
        }

        // 建立房间聊天MQTT连接
        mRoomChatMQTT = new MQTTClient();
        mRoomChatMQTT.getEventBus().register(this);

        com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean.MQTTBean mqttBean = detail.getMqtt();

        // All connection parameters come from the room detail's MQTT bean; the token is passed
        // both inside the prefixed password string and as a separate argument.
        mRoomChatMQTT.connect(mqttBean.getServerUrl(),
                mqttBean.getPort(),
                mqttBean.getClientId(),
                mqttBean.getUsername(),
                // 读写权限前缀 + | + token
                "RW|" + mqttBean.getToken(),
                true,
                mqttBean.getToken(),
                mqttBean.getExpireTime(),
                null
        );

        // Subscribes the chat topic built from the room id, whose messages arrive through the
        // client's bus registered above.
        mRoomChatMQTT.subscribe(MQTTUtil.getVoiceRoomChatTopic(detail.getRoom().getId()), null);

        // 订阅用户级别的房间主题（如果MQTT在线）
        MQTTClient userMQTT = VerifyRepository.getInstance().getUserMQTTOnline();
        if (userMQTT != null){
            userMQTT.getEventBus().register(this);
            userMQTT.subscribe(MQTTUtil.getVoiceRoomTopic(detail.getRoom().getId()), null);
        }

        // 非游戏模式下，根据用户是否在麦位上决定是否开始推流或拉流
        if (detail.getMode() == 0){

            boolean joinerIsHost = false;
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();

            for (VoiceRoomDetailBean.SeatBean seatBean: detail.getSeats()){
                if (seatBean.getUser() != null){
                    if (selfInfo != null && seatBean.getUser().getUserId() == selfInfo.getUserId()){
                        // 根据用户的禁麦状态和个人麦克风开关状态决定是否开麦
                        if (!seatBean.getIsMicBan() && !seatBean.getIsMicOff()){
                            voiceSDK.openMic();
                        }
                        else {
                            voiceSDK.closeMic();
                        }
                        joinerIsHost = true;
                        break;
                    }
                }
            }

            if (joinerIsHost){
                // 如果是麦上用户，作为主播推流
                voiceSDK.becomeBroadcaster();
            }
            else {
                // 如果是观众，作为听众拉流
                voiceSDK.becomeAudience();
            }
        }

        // 根据配置启用扬声器或听筒
        if (detail.getIsSpeakerEnabled()){
            voiceSDK.enableSpeaker();
        }
        else {
            voiceSDK.enableEarpiece();
        }

        // 添加音频状态监听器
        voiceSDK.addListener(mAudioStateListener);

        // 开始刷新房间详情
        startRefreshRoomDetail();
        // Clears a collect timer left from an earlier room before deciding whether this room needs
        // one.
        stopCollectTimer();

        // 启动收藏定时器（如果用户未收藏该房间且不是自己的房间）
        boolean isCollectCheck = detail.getMy().getIsCollect();
        if (!isCollectCheck){
            SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
            if (info != null){
                if (detail.getOwner().getUserId() == info.getUserId()){
                    isCollectCheck = true;
                }
            }
        }
        if (!isCollectCheck){
            startCollectTimer();
        }

        getEventBus().post(new VoiceRoomJoinedEvent(detail));

        // true marks a real new join, in contrast to the early return for the room the user is
        // already in.
        return new VoiceRoomJoinBean(detail, true);
    }

    /**
     * Sits on the given seat; the public micUse refreshes the room afterwards so the seat list
     * matches the server.
     */
    private static SingleSource micUseCall(int seatIndex, Long roomId) throws Exception {
        return Api.micUse(roomId, seatIndex)
                .map(optional -> toTrue(optional));
    }

    /**
     * Moves the user to another seat; success maps to true.
     */
    private static SingleSource micChangeCall(int seatIndex, Long roomId) throws Exception {
        return Api.micChange(roomId, seatIndex)
                .map(optional -> toTrue(optional));
    }

    /**
     * Applies for a seat; success maps to true.
     */
    private static SingleSource micApplyCall(Long roomId) throws Exception {
        return Api.micApply(roomId)
                .map(optional -> toTrue(optional));
    }

    /**
     * Leaves the current seat; success maps to true.
     */
    private static SingleSource micLeaveCall(Long roomId) throws Exception {
        return Api.micLeave(roomId)
                .map(optional -> toTrue(optional));
    }

    /**
     * Locks a seat by index; the MQTT lock notify updates the local seat.
     */
    private static SingleSource micLockCall(int seatIndex, Long roomId) throws Exception {
        return Api.micLock(roomId, seatIndex)
                .map(optional -> toTrue(optional));
    }

    /**
     * Unlocks a seat by index; success maps to true.
     */
    private static SingleSource micUnlockCall(int seatIndex, Long roomId) throws Exception {
        return Api.micUnlock(roomId, seatIndex)
                .map(optional -> toTrue(optional));
    }

    /**
     * Marks a seat as boss; success maps to true.
     */
    private static SingleSource micBossCall(int seatIndex, Long roomId) throws Exception {
        return Api.micBoss(roomId, seatIndex)
                .map(optional -> toTrue(optional));
    }

    /**
     * Clears the boss mark on a seat; success maps to true.
     */
    private static SingleSource micBossCancelCall(int seatIndex, Long roomId) throws Exception {
        return Api.micBossCancel(roomId, seatIndex)
                .map(optional -> toTrue(optional));
    }

    /**
     * Bans the user's mic; the MQTT mic-ban notify mutes the target locally.
     */
    private static SingleSource micBanCall(long userId, Long roomId) throws Exception {
        return Api.micBan(roomId, userId)
                .map(optional -> toTrue(optional));
    }

    /**
     * Lifts the user's mic ban; success maps to true.
     */
    private static SingleSource micUnbanCall(long userId, Long roomId) throws Exception {
        return Api.micUnban(roomId, userId)
                .map(optional -> toTrue(optional));
    }

    /**
     * Removes the user from their seat; success maps to true.
     */
    private static SingleSource micKickCall(long userId, Long roomId) throws Exception {
        return Api.micKick(roomId, userId)
                .map(optional -> toTrue(optional));
    }

    /**
     * Bans every mic in the room; success maps to true.
     */
    private static SingleSource micAllBanCall(Long roomId) throws Exception {
        return Api.micAllBan(roomId)
                .map(optional -> toTrue(optional));
    }

    /**
     * Lifts the room-wide mic ban; success maps to true.
     */
    private static SingleSource micAllUnbanCall(Long roomId) throws Exception {
        return Api.micAllUnban(roomId)
                .map(optional -> toTrue(optional));
    }

    /**
     * Unlike the boolean mic helpers, the apply-agree and apply-refuse helpers return the raw
     * Optional, which is why their public methods are typed Single<Optional>.
     */
    private static SingleSource micApplyAgreeCall(long userId, Long roomId) throws Exception {
        return Api.micApplyAgree(roomId, userId);
    }

    private static SingleSource micApplyRefuseCall(long userId, Long roomId) throws Exception {
        return Api.micApplyRefuse(roomId, userId);
    }

    /**
     * Puts the user on the given seat; the Api takes room, user, then seat.
     */
    private static SingleSource micHoldCall(long userId, int seatIndex, Long roomId) throws Exception {
        return Api.micHold(roomId, userId, seatIndex);
    }

    /**
     * Shared latch callback: the add happens before countDown, so the waiting thread always finds
     * exactly one entry at index 0.
     */
    private static void addResult(List<Object> objs, CountDownLatch countDownLatch, Object result) throws Exception {
        objs.add(result);
        countDownLatch.countDown();
    }

    /**
     * Both join steps only signal success, so their values are replaced by a single true.
     */
    private static Boolean combineJoinResults(Boolean b1, Boolean b2) throws Exception {
        return true;
    }

    /**
     * Adapts leaveRoomSync's Object result to the Single: a Throwable becomes the error, anything
     * else is the Boolean success.
     */
    private void emitLeaveRoomResult(int reason, SingleEmitter emitter) throws Exception {
        Object result = leaveRoomSync(reason);
        if(result instanceof Throwable) {
            emitter.onError((Throwable) result);
            return;
        }
        emitter.onSuccess((Boolean) result);
    }

    /**
     * Logs a failed exit request, which never reaches the caller of the leave.
     */
    private static void logLeaveRoomSyncError(Throwable t) throws Exception {
        Log.e(TAG, "exit exception", t);
    }

    // Replaces the matching emotion message with a copy marked as animation-completed.
    private void markEmotionAnimationCompleted(long messageId, SingleEmitter call) throws Exception {
        // Linear search by id over the live message list; the first match is cast to an emotion
        // message, copied with the flag set and swapped in through replaceMessage. Success is
        // reported even when no message has that id, for example after it was trimmed out.
        List<VoiceRoomMessageBaseBean> messageBaseBeans = mCurrentRoom.getMessages();
        for(int i=0;i<messageBaseBeans.size();i++) {
            VoiceRoomMessageBaseBean baseBean = messageBaseBeans.get(i);
            if(baseBean.getId() != messageId) {
                continue;
            }
            VoiceRoomMessageEmotionBean emotionBean = (VoiceRoomMessageEmotionBean) baseBean;
            VoiceRoomMessageEmotionBean newEmotionBean = new VoiceRoomMessageEmotionBean();
            newEmotionBean.setId(emotionBean.getId());
            newEmotionBean.setTime(emotionBean.getTime());
            newEmotionBean.setFrom(emotionBean.getFrom());
            newEmotionBean.setEmotion(emotionBean.getEmotion());
            newEmotionBean.setAnimationCompleted(true);
            newEmotionBean.setDresses(emotionBean.getDresses());
            replaceMessage(i, newEmotionBean);
            break;
        }
        call.onSuccess(true);
    }

    private static void logGIFEmotionCompletedError(Throwable t) throws Exception {
        Log.e(TAG, "onGIFEmotionCompleted exception", t);
    }

    private static void logLeaveRoomError(Throwable t) throws Exception {
        Log.e(TAG, "leaveRoom exception", t);
    }

    /**
     * Stores a sing detail fetched after a mode change, starting with the mic on, submit state 0
     * and no recording.
     */
    private void onMqttSetSingDetail(com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean result) throws Exception {
        VoiceRoomGameSingRepository.getInstance().setDetail(convertSingDetail(result, true, 0, null));
    }

    /**
     * Logs a failed game detail fetch after a mode change; the mode itself was already updated.
     */
    private static void logFetchDetailError(Throwable t) throws Exception {
        Log.e(TAG,"fetchDetail exception", t);
    }

    /**
     * Stores a guess detail fetched after a mode change, with the mic on.
     */
    private void onMqttSetGuessDetail(DetailBean result) throws Exception {
        VoiceRoomGameGuessRepository.getInstance().setDetail(convertGuessDetail(result, true));
    }

    /**
     * Handles one MQTT message on mScheduler. Messages are ignored when no room is current or the
     * topic's room id is not the current one. The type field is read first with JSONObject, then
     * the message is parsed again with Gson into the class for that type.
     */
    private void onMQTTTNotify(MQTTEvent event, CompletableEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentVoiceRoom = mCurrentRoom;
        if (currentVoiceRoom == null) {
            emitter.onComplete();
            return;
        }
        long roomId = MQTTUtil.getVoiceRoomIdFromVoiceRoomTopic(event.getTopic());
        if(currentVoiceRoom.getRoom().getId()!=roomId){
            emitter.onComplete();
            return;
        }
        JSONObject messageObj;
        int messageType;
        try {
            messageObj = new JSONObject(event.getMessage());
            messageType = messageObj.getInt("type");
        } catch (JSONException e) {
            // Malformed JSON fails the Completable, which onMqttNotifyError logs; no state is
            // touched.
            emitter.onError(e);
            return;
        }
        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        switch (messageType) {
            // Chat text becomes a text message with a fresh id and resolved dresses, and the
            // parsed notify is reposted as is for listeners that want the raw data.
            case Constants.TYPE_MESSAGE_TEXT: {
                MessageTextNotify notify = new Gson().fromJson(event.getMessage(), MessageTextNotify.class);
                long id = generateMessageId();
                VoiceRoomMessageTextBean textBean = new VoiceRoomMessageTextBean();
                textBean.setId(id);
                textBean.setTime(notify.getTime());
                textBean.setFrom(notify.getData().getSender());
                textBean.setContent(notify.getData().getContent());
                textBean.setDresses(DressUtil.resolveTypedDresses(notify.getData().getDresses()));
                addMessage(textBean);
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_MESSAGE_EXPRESS: {
                MessageExpressNotify notify = new Gson().fromJson(event.getMessage(), MessageExpressNotify.class);
                long id = generateMessageId();
                VoiceRoomMessageEmotionBean emotionBean = new VoiceRoomMessageEmotionBean();
                emotionBean.setId(id);
                emotionBean.setTime(notify.getTime());
                emotionBean.setFrom(notify.getData().getSender());
                emotionBean.setEmotion(notify.getData().getType());
                // Starts as not completed; onGIFEmotionCompleted later swaps in a completed copy
                // once the animation has played.
                emotionBean.setAnimationCompleted(false);
                emotionBean.setDresses(DressUtil.resolveTypedDresses(notify.getData().getDresses()));
                addMessage(emotionBean);
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_SEND_GIFT: {
                RoomSendGiftNotify notify = new Gson().fromJson(event.getMessage(), RoomSendGiftNotify.class);
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                // The user's own gifts are skipped because the sending paths already call
                // handleSendGiftNotify locally; handling the echo too would add the message twice.
                // With no local self info every gift is handled.
                if(selfInfo==null||notify.getData().getSender().getUserId()!=selfInfo.getUserId()){
                    handleSendGiftNotify(notify,false);
                }
                break;
            }
            case Constants.TYPE_ROOM_SEND_GIFT_ALL_MIC: {
                RoomSendGiftAllMicNotify notify = new Gson().fromJson(event.getMessage(), RoomSendGiftAllMicNotify.class);
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                if(selfInfo==null||notify.getData().getSender().getUserId()!=selfInfo.getUserId()){
                    handleSendGiftAllMicNotify(notify);
                }
                break;
            }
            case Constants.TYPE_ROOM_MODE_CHANGED:{
                RoomModeChangedNotify notify = new Gson().fromJson(event.getMessage(),RoomModeChangedNotify.class);
                // Mode and game are stored first, so refreshes and listeners see the new mode even
                // if the game detail fetch below fails.
                currentVoiceRoom.setMode(notify.getData().getMode());
                currentVoiceRoom.setGame(notify.getData().getGame());
                switch(notify.getData().getMode()){
                    case 0:
                        MusicPlayer.getInstance().on();
                        // Leaving game mode clears only the sing game detail; the guess detail is
                        // left as is.
                        VoiceRoomGameSingRepository.getInstance().setDetail(null);
                        break;
                    case 1:
                        //关闭音乐播放器
                        MusicPlayer.getInstance().off();
                        switch(notify.getData().getGame().getId()){
                            case 1:
                                VoiceRoomRepository self = this;
                                // The game detail is fetched asynchronously and stored on
                                // mScheduler, so the notify is reposted before the detail arrives.
                                com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.detail(roomId)
                                        .observeOn(mScheduler)
                                        .subscribe(
                                                detailBean -> self.onMqttSetSingDetail(detailBean),
                                                throwable -> logFetchDetailError(throwable)
                                                );
                                break;
                            case 2:
                                VoiceRoomRepository self1 = this;
                                com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.detail(roomId)
                                        .observeOn(mScheduler)
                                        .subscribe(
                                                detailBean -> self1.onMqttSetGuessDetail(detailBean),
                                                throwable -> logFetchDetailError(throwable)
                                        );
                                break;
                            default:
                                CommonUtils.logError("Wrong game id: "+notify.getData().getGame().getId());
                                break;
                        }
                        break;
                    default:
                        CommonUtils.logError("Wrong mode: "+notify.getData().getMode());
                        break;
                }
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_GAME_SING_CHANGED:{
                RoomGameSingChangedNotify notify = new Gson().fromJson(event.getMessage(),RoomGameSingChangedNotify.class);
                VoiceRoomGameSingDetailBean oldBean = VoiceRoomGameSingRepository.getInstance().getDetail();
                // Client-side values carry over from the previous detail; with none, the mic is
                // on, submit state is 0 and there is no recording.
                boolean isMicOn = oldBean != null ? oldBean.getIsMicOn() : true;
                int submitState = oldBean != null ? oldBean.getSubmitState() : 0;
                String audioRecordingFilePath = oldBean != null ? oldBean.getAudioRecordingFilePath() : null;
                com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean detailBean = notify.getData();
                // A submit state of 2 survives only state 6 with the user as the singer. Example:
                // state 6 with singer equal to self keeps 2; state 6 with another singer, or
                // states 1 to 5 and 7 to 9, resets it to 0; any other state is logged and the
                // value kept.
                if(submitState==2){
                    switch(detailBean.getState()){
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                        case 8:
                        case 9:
                            submitState = 0;
                            break;
                        case 6:
                            TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            if(user==null||detailBean.getSinger()!=user.getUserId()){
                                submitState = 0;
                            }
                            break;
                        default:
                            CommonUtils.logError("Wrong state: "+notify.getData().getState());
                            break;
                    }
                }
                VoiceRoomGameSingRepository.getInstance().setDetail(
                        convertSingDetail(
                                detailBean,
                                isMicOn,
                                submitState,
                                audioRecordingFilePath
                        )
                );
                break;
            }
            case Constants.TYPE_ROOM_GAME_GUESS_CHANGED:{
                RoomGameGuessChangedNotify notify = new Gson().fromJson(event.getMessage(),RoomGameGuessChangedNotify.class);
                VoiceRoomGameGuessDetailBean oldBean = VoiceRoomGameGuessRepository.getInstance().getDetail();
                // Only the mic flag is carried over from the previous guess detail, defaulting to
                // on.
                boolean isMicOn = oldBean != null ? oldBean.getIsMicOn() : true;
                VoiceRoomGameGuessRepository.getInstance().setDetail(
                        convertGuessDetail(
                                notify.getData(),
                                isMicOn
                        )
                );
                break;
            }
            case Constants.TYPE_ROOM_GAME_GUESS_SHOWED:{
                VoiceRoomGameGuessRepository.getInstance().onRoomGameGuessShowed(new Gson().fromJson(event.getMessage(),RoomGameGuessShowedNotify.class));
                break;
            }
            case Constants.TYPE_ROOM_GAME_GUESS_PASSED:{
                VoiceRoomGameGuessRepository.getInstance().onRoomGameGuessPassed(new Gson().fromJson(event.getMessage(),RoomGameGuessPassedNotify.class));
                break;
            }
            case Constants.TYPE_ROOM_SEAT_BOSS_OPERATED: {
                RoomSeatBossOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatBossOperatedNotify.class);
                //seats
                for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                    if(seat.getSeatNo()==notify.getData().getSeat()){
                        seat.setIsBoss(notify.getData().getType()==0);
                        break;
                    }
                }
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_SEAT_SCORE_CHANGED: {
                RoomSeatScoreChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatScoreChangedNotify.class);
                //seats
                for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                    if(seat.getUser()!=null&&seat.getUser().getUserId()==notify.getData().getUser().getUserId()){
                        seat.setCount(notify.getData().getAmount());
                        break;
                    }
                }
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_SEAT_MIC_OPERATED: {
                RoomSeatMicOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatMicOperatedNotify.class);
                //seats
                for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                    if(seat.getUser()!=null&&seat.getUser().getUserId()==notify.getData().getUser().getUserId()){
                        seat.setIsMicOff(notify.getData().getType()==1);
                        break;
                    }
                }
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_SEAT_MIC_BAN_OPERATED: {
                RoomSeatMicBanOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatMicBanOperatedNotify.class);
                //seats
                VoiceRoomDetailBean.SeatBean selfSeat = null;
                // Updates the seat of the target user, type 1 meaning banned, and remembers it so
                // the unban path can check that seat's own mic-off flag.
                for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                    if(seat.getUser()!=null&&seat.getUser().getUserId()==notify.getData().getUser().getUserId()){
                        seat.setIsMicBan(notify.getData().getType()==1);
                        selfSeat = seat;
                        break;
                    }
                }
                SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                // Only the local user's audio changes: a ban closes the mic, and an unban reopens
                // it only if the user is seated and has not switched the mic off themselves.
                if(info!=null&&info.getUserId()==notify.getData().getUser().getUserId()) {
                    if (notify.getData().getType() == 1) {
                        //禁麦
                        voiceSDK.closeMic();
                    } else {
                        //解除禁麦
                        if(selfSeat!=null&&!Objects.requireNonNull(selfSeat.getIsMicOff())){
                            voiceSDK.openMic();
                        }
                    }
                }
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_SEAT_LOCK_OPERATED: {
                RoomSeatLockOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatLockOperatedNotify.class);
                //seats
                for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                    if(seat.getSeatNo()==notify.getData().getSeat()){
                        seat.setIsLock(notify.getData().getType()==0);
                        break;
                    }
                }
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_SEAT_DRESS_CHANGED: {
                RoomSeatDressChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatDressChangedNotify.class);
                //seats
                for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                    if(seat.getUser()!=null&&seat.getUser().getUserId()==notify.getData().getUser().getUserId()){
                        // Type 0 replaces the seat dress of the given dress type (the first one
                        // found is removed, then the new one appended); any other type only
                        // removes it.
                        if(notify.getData().getType()==0){
                            //remove old seat dress
                            for(int i=0, size= seat.getSeatDresses().size(); i<size; i++){
                                if(seat.getSeatDresses().get(i).getType()==notify.getData().getDressType()){
                                    seat.getSeatDresses().remove(i);
                                    break;
                                }
                            }
                            //add new seat dress
                            SeatDressBaseInfo newSeatDress = notify.getData().getSeatDress();
                            seat.getSeatDresses().add(DressUtil.resolveTypedSeatDress(newSeatDress));
                        }else{
                            for(int i=0, size= seat.getSeatDresses().size(); i<size; i++){
                                if(seat.getSeatDresses().get(i).getType()==notify.getData().getDressType()){
                                    seat.getSeatDresses().remove(i);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_SEAT_NUM_CHANGED: {
                RoomSeatNumChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatNumChangedNotify.class);
                //seats
                List<VoiceRoomDetailBean.SeatBean> seats = resolveSeats(notify.getData().getSeats());
                seats.add(currentVoiceRoom.getSeats().get(0));
                Collections.sort(seats);
                currentVoiceRoom.getRoom().setSeat(seats.size()-1);
                currentVoiceRoom.setSeats(seats);
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_ALL_MIC_OPERATED: {
                RoomAllMicOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomAllMicOperatedNotify.class);
                //room
                currentVoiceRoom.getRoom().setIsMicBan(notify.getData().getType()==1);
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_MIC_USE_TYPE_CHANGED: {
                RoomMicUseTypeChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomMicUseTypeChangedNotify.class);
                //room
                currentVoiceRoom.getRoom().setMicUseType(notify.getData().getType());
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_BACKGROUND_CHANGED: {
                RoomBackgroundChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomBackgroundChangedNotify.class);
                //room
                currentVoiceRoom.getRoom().setBgImg(notify.getData().getUrl());
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_DISMISSED: {
                RoomDismissedNotify notify = new Gson().fromJson(event.getMessage(), RoomDismissedNotify.class);
                //room
                SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                // When the notify names the local user the leave uses reason 0, otherwise reason
                // 2. The leave is queued on mScheduler and runs after this handler, so the notify
                // is reposted first.
                if(info!=null&&notify.getData().getUserId()==info.getUserId()){
                    leaveRoom(0)
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    throwable -> logLeaveRoomError(throwable)
                            );
                }else{
                    leaveRoom(2)
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    throwable -> logLeaveRoomError(throwable)
                            );
                }
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_NOTICE_CHANGED: {
                RoomNoticeChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomNoticeChangedNotify.class);
                //room
                currentVoiceRoom.getRoom().setNotice(notify.getData().getNotice());
                //add message
                if(!TextUtils.isEmpty(notify.getData().getNotice())) {
                    long id = generateMessageId();
                    VoiceRoomMessageRoomNoticeBean noticeBean = new VoiceRoomMessageRoomNoticeBean();
                    noticeBean.setId(id);
                    noticeBean.setTime(notify.getTime());
                    noticeBean.setContent(notify.getData().getNotice());
                    addMessage(noticeBean);
                }
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_WILL_DISMISS: {
                RoomWillDismissNotify notify = new Gson().fromJson(event.getMessage(), RoomWillDismissNotify.class);
                //room
                currentVoiceRoom.getRoom().setEndTime(notify.getData().getTime());
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_NAME_CHANGED: {
                RoomNameChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomNameChangedNotify.class);
                //room
                currentVoiceRoom.getRoom().setName(notify.getData().getName());
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_PASSWORD_OPERATED: {
                RoomPasswordOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomPasswordOperatedNotify.class);
                //room
                currentVoiceRoom.getRoom().setHasPassword(notify.getData().getType()==0);
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_HOT_CHANGED: {
                RoomHotChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomHotChangedNotify.class);
                //room
                currentVoiceRoom.getRoom().setHot(notify.getData().getHot());
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_ONLINE_NUM_CHANGED: {
                RoomOnlineNumChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomOnlineNumChangedNotify.class);
                //room
                currentVoiceRoom.getRoom().setOnlineNum(notify.getData().getNum());
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_TOPIC_CHANGED: {
                RoomTopicChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomTopicChangedNotify.class);
                //room
                currentVoiceRoom.getRoom().setTopic(notify.getData().getTopic().getName());
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_PUBLIC_SCREEN_OPERATED: {
                RoomPublicScreenOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomPublicScreenOperatedNotify.class);
                //room
                currentVoiceRoom.getRoom().setIsScreenOpen(notify.getData().getType()==0);
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_TIMER_OPERATED: {
                RoomTimerOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomTimerOperatedNotify.class);
                //room
                if(notify.getData().getType()==0){
                    //open
                    currentVoiceRoom.getRoom().setTimerEndTime(notify.getData().getEndTime());
                }else{
                    //close
                    currentVoiceRoom.getRoom().setTimerEndTime(0L);
                }
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_TIMER_TIME_ADDED: {
                RoomTimerTimeAddedNotify notify = new Gson().fromJson(event.getMessage(), RoomTimerTimeAddedNotify.class);
                //room
                currentVoiceRoom.getRoom().setTimerEndTime(notify.getData().getEndTime());
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_COUNTER_OPERATED: {
                RoomCounterOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomCounterOperatedNotify.class);
                //room
                switch(notify.getData().getType()){
                    case 0:
                        //start
                        currentVoiceRoom.getRoom().setIsCounterOpen(true);
                        break;
                    case 1:
                        //stop
                        currentVoiceRoom.getRoom().setIsCounterOpen(false);
                        for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                            seat.setCount(0L);
                        }
                        break;
                    case 2:
                        //reset
                        for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                            seat.setCount(0L);
                        }
                        break;
                    default:
                        Log.e(TAG,"wrong type: "+notify.getData().getType());
                }
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_PK_STATE_CHANGED: {
                RoomPKStateChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomPKStateChangedNotify.class);
                //room
                com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean.PKBean pk = currentVoiceRoom.getPk();
                pk.setPhase(notify.getData().getState());
                pk.setStartTime(notify.getData().getStartTime());
                pk.setEndTime(notify.getData().getEndTime());
                pk.setResult(notify.getData().getResult());
                pk.setRedNum(notify.getData().getRedNum());
                pk.setBlueNum(notify.getData().getBlueNum());
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_PK_PUNISHMENT_CHANGED: {
                RoomPKPunishmentChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomPKPunishmentChangedNotify.class);
                //room
                currentVoiceRoom.getPk().setPunish(notify.getData().getPunish());
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_BROADCASTER_APPLY: {
                RoomBroadcasterApplyNotify notify = new Gson().fromJson(event.getMessage(), RoomBroadcasterApplyNotify.class);
                //nothing to do
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_BROADCASTER_APPLY_OPERATED: {
                RoomBroadcasterApplyOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomBroadcasterApplyOperatedNotify.class);
                //nothing to do
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_BROADCASTER_OPERATED: {
                RoomBroadcasterOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomBroadcasterOperatedNotify.class);
                //nothing to do
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_USER_KICKED: {
                RoomUserKickedNotify notify = new Gson().fromJson(event.getMessage(), RoomUserKickedNotify.class);
                //room
                SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                // Only a kick of the local user leaves the room, with reason 4; kicks of others
                // are just reposted.
                if(info!=null&&info.getUserId()==notify.getData().getUser().getUserId()){
                    leaveRoom(4)
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    throwable -> logLeaveRoomError(throwable)
                            );
                }
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_BLACK_LIST_OPERATED: {
                TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                RoomBlackListOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomBlackListOperatedNotify.class);
                // Being blacklisted (type 0) drops the local user to audience and sets the flag;
                // any other type only clears the flag.
                if(user!=null&&user.getUserId()==notify.getData().getUser().getUserId()){
                    if(notify.getData().getType()==0){
                        //be blacked
                        voiceSDK.becomeAudience();
                        currentVoiceRoom.getMy().setIsBlack(true);
                    }else{
                        //recover
                        currentVoiceRoom.getMy().setIsBlack(false);
                    }
                }
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_USER_CHAT_BAN_OPERATED: {
                SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                RoomUserChatBanOperatedNotify notify = new Gson().fromJson(event.getMessage(),RoomUserChatBanOperatedNotify.class);
                // Only the local user's own flag is kept; type 1 means chat banned.
                if(info!=null&&info.getUserId()==notify.getData().getUser().getUserId()){
                    currentVoiceRoom.getMy().setIsChatBan(notify.getData().getType()==1);
                }
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_USER_ROLE_CHANGED: {
                SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                RoomUserRoleChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomUserRoleChangedNotify.class);
                // Only the local user's role is kept, taking the notify type value as the role.
                if(info!=null&&info.getUserId()==notify.getData().getUser().getUserId()){
                    currentVoiceRoom.getMy().setRole(notify.getData().getType());
                }
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_ROOM_USER_ENTER_LEAVE: {
                RoomUserEnterLeaveNotify notify = new Gson().fromJson(event.getMessage(), RoomUserEnterLeaveNotify.class);
                // Type 0 adds a user-enter message; other types are only reposted.
                if(notify.getData().getType()==0){
                    long id = generateMessageId();
                    VoiceRoomMessageUserEnterBean userEnterBean = new VoiceRoomMessageUserEnterBean();
                    userEnterBean.setId(id);
                    userEnterBean.setTime(notify.getTime());
                    userEnterBean.setUser(notify.getData().getUser());
                    addMessage(userEnterBean);
                }
                getEventBus().post(notify);
                break;
            }
            // Unknown message types are ignored and the Completable still completes.
            default:
                break;
        }
        emitter.onComplete();
    }

    private static void onMqttNotifyError(Throwable e) throws Exception {
        Log.e(TAG, "onMQTTTNotify exception", e);
    }

    /**
     * Opens the local mic only after the server accepted the mic-on request.
     */
    private static Boolean onMicOnSuccess(Optional result) throws Exception {
        DataCenter.getInstance().getVoiceSDK().openMic();
        return true;
    }

    /**
     * Server mic-on first, then the local mic through onMicOnSuccess.
     */
    private static SingleSource<Boolean> micOnRequest(Long roomId) throws Exception {
        return Api.micOn(roomId)
                .map(result -> onMicOnSuccess(result));
    }

    /**
     * Latch callback for the open request; stores true in place of the response.
     */
    private static void onOpenRoomSyncSuccess(List<Object> results, final CountDownLatch countDownLatch, Optional optional) throws Exception {
        results.add(true);
        countDownLatch.countDown();
    }

    /**
     * Opens the public screen; success maps to true.
     */
    private static SingleSource<Boolean> screenOpenRequest(Long roomId) throws Exception {
        return Api.screenOpen(roomId)
                .map(result -> toTrue(result));
    }

    /**
     * Fails when no room is current; otherwise opens the speaker and records it.
     */
    private void emitOpenSpeaker(SingleEmitter<Boolean> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        DataCenter.getInstance().getVoiceSDK().openSpeaker();
        mCurrentRoom.setIsSpeakerOpen(true);
        emitter.onSuccess(true);
    }

    private static void logOpenSpeakerError(Throwable e) throws Exception {
        Log.e(TAG, "openSpeaker exception", e);
    }

    /**
     * Applies a brief refresh. If the current room changed since the request started it does
     * nothing; if the server says the room is closed it leaves with reason 2 and does not
     * reschedule.
     */
    private void onBriefLoaded(VoiceRoomDetailBean snapshot, SingleEmitter<Boolean> emitter, BriefBean bean) throws Exception {
        if (snapshot != mCurrentRoom) { //已经不是当前房间了
            emitter.onSuccess(true);
            return;
        }
        if (!bean.getRoom().getIsOpen()) { //已经关闭
            emitter.onSuccess(true);
            leaveRoom(2).subscribe(Functions.emptyConsumer(), e -> logLeaveRoomError(e));
            return;
        }
        //更新房间数据
        mCurrentRoom.setRoom(bean.getRoom());
        List<VoiceRoomDetailBean.SeatBean> seats = resolveSeats(bean.getSeats());
        Collections.sort(seats);
        mCurrentRoom.setSeats(seats);
        mCurrentRoom.setMy(bean.getMy());
        mCurrentRoom.setPk(bean.getPk());
        mCurrentRoom.setPonds(new ArrayList<>(Arrays.asList(bean.getPonds())));
        // In non-game mode the audio role is re-applied from the fresh seats, so seat changes made
        // by others take effect within one refresh.
        if(mCurrentRoom.getMode() == 0){
            IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
            SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
            boolean isOnSeat = false;
            for (VoiceRoomDetailBean.SeatBean seatBean : mCurrentRoom.getSeats()) {
                if(seatBean.getUser() != null && info != null && seatBean.getUser().getUserId() == info.getUserId()){
                    if(!seatBean.getIsMicBan() && !seatBean.getIsMicOff()){
                        voiceSDK.openMic();
                    }else{
                        voiceSDK.closeMic();
                    }
                    isOnSeat = true;
                    break;
                }
            }
            if(isOnSeat){
                voiceSDK.becomeBroadcaster();
            }else{
                voiceSDK.becomeAudience();
            }
        }
        //重新开始定时
        stopRefreshRoomDetail();
        // The task clears mRefreshTask before refreshing, so stopRefreshRoomDetail does not cancel
        // a task that is already running.
        mRefreshTask = new TimerTask(){
            @Override
            public void run() {
                VoiceRoomRepository.setRefreshTask(VoiceRoomRepository.this, null);
                VoiceRoomRepository.refreshRoom(VoiceRoomRepository.this);
            }
        };
        // The timer exists here because startRefreshRoomDetail creates it before the first refresh
        // of any room.
        mRefreshTimer.schedule(mRefreshTask, 3000);
        //发通知
        getEventBus().post(new VoiceRoomRefreshedEvent(mCurrentRoom));
    }

    /**
     * The error still reaches the emitter after rescheduling, where refreshRoomDetail's subscriber
     * logs it.
     */
    private void onBriefError(SingleEmitter<Boolean> emitter, Throwable e) throws Exception {
        // A kick (RESPONSE_CODE_KICK) leaves the room and does not reschedule, so polling stops.
        // Every other error keeps the 3-second polling alive below.
        if (e instanceof ApiException && ((ApiException) e).getCode() == HttpResponseBaseBean.RESPONSE_CODE_KICK) {
            leaveRoom(4).subscribe(Functions.emptyConsumer(), leaveError -> logLeaveRoomError(leaveError));
            emitter.onError(e);
            return;
        }
        //重新开始定时
        stopRefreshRoomDetail();
        mRefreshTask = new TimerTask(){
            @Override
            public void run() {
                VoiceRoomRepository.setRefreshTask(VoiceRoomRepository.this, null);
                VoiceRoomRepository.refreshRoom(VoiceRoomRepository.this);
            }
        };
        mRefreshTimer.schedule(mRefreshTask, 3000);
        //不管什么异常，都需要标记加载失败
        emitter.onError(e);
    }

    /**
     * Takes a snapshot so onBriefLoaded can tell whether the room changed while the request was in
     * flight. With no room it succeeds without rescheduling, which is how polling ends after a
     * leave.
     */
    private void fetchBriefForRefresh(SingleEmitter<Boolean> emitter) throws Exception {
        final VoiceRoomDetailBean snapshot = mCurrentRoom;
        if (snapshot == null) {
            emitter.onSuccess(true);
            return;
        }
        Api.brief(snapshot.getRoom().getId())
                .subscribeOn(mScheduler)
                .subscribe(bean -> onBriefLoaded(snapshot, emitter, bean), e -> onBriefError(emitter, e));
    }

    private static void logRefreshRoomDetailError(Throwable e) throws Exception {
        Log.e(TAG, "refresh room detail exception", e);
    }

    private static SingleSource<Boolean> blackRemoveRequest(long userId, Long roomId) throws Exception {
        return Api.blackRemove(roomId, userId)
                .map(result -> toTrue(result));
    }

    private static SingleSource managerAddRequest(long userId, Long roomId) throws Exception {
        return com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerAdd(roomId, userId);
    }

    /**
     * Synthesizes the all-mic notification for the user's own gift, which onMQTTTNotify skips, and
     * runs it through the same handler as received gifts. The gift id comes from the first
     * receiver entry.
     */
    private GiftBagBean onGiftBagSentToAllMic(int amount, GiftBagBean bean) throws Exception {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null && mCurrentRoom != null) {
            RoomSendGiftAllMicNotify notify = new RoomSendGiftAllMicNotify();
            notify.setType(Constants.TYPE_ROOM_SEND_GIFT_ALL_MIC);
            notify.setTime(CommonRepository.getInstance().getServerTime());
            RoomSendGiftAllMicNotify.RoomSendGiftAllMicData data = new RoomSendGiftAllMicNotify.RoomSendGiftAllMicData();
            data.setSender(user);
            GiftBaseInfo giftBaseInfo = new GiftBaseInfo();
            giftBaseInfo.setId(bean.getReceivers()[0].getGiftId());
            data.setGift(giftBaseInfo);
            data.setAmount(amount);
            data.setPrice(bean.getPrice());
            data.setLottery(bean.getLottery());
            notify.setData(data);
            handleSendGiftAllMicNotify(notify);
        }
        return bean;
    }

    /**
     * Builds one local gift notify per receiver. It requires users to have the same length and
     * order as the receivers, because both are indexed by i. For type 2 gifts the requested gift
     * id is attached as the source gift, while the shown gift id comes from the receiver entry.
     */
    private GiftBagBean onGiftBagReceiversLoaded(GiftBagBean bean, int amount, ConfigBean.GiftBean gift, long giftId, List<TUser> users) throws Exception {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self != null && mCurrentRoom != null) {
            //在本地为每个接收者合成送礼通知并处理
            for (int i = 0, size = bean.getReceivers().length; i < size; i++) {
                GiftBagBean.ReceiverBean receiver = bean.getReceivers()[i];
                TUser user = users.get(i);
                RoomSendGiftNotify notify = new RoomSendGiftNotify();
                notify.setType(Constants.TYPE_ROOM_SEND_GIFT);
                notify.setTime(CommonRepository.getInstance().getServerTime());
                RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                data.setSender(self);
                GiftBaseInfo giftBaseInfo = new GiftBaseInfo();
                giftBaseInfo.setId(receiver.getGiftId());
                data.setGift(giftBaseInfo);
                data.setAmount(amount);
                data.setReceiver(user);
                data.setPrice(receiver.getPrice());
                data.setLottery(bean.getLottery());
                if (gift.getType() == 2) {
                    GiftBaseInfo srcGift = new GiftBaseInfo();
                    srcGift.setId(giftId);
                    data.setSrcGift(srcGift);
                }
                notify.setData(data);
                handleSendGiftNotify(notify, false);
            }
        }
        return bean;
    }

    /**
     * Looks up the receivers' user info and then synthesizes the local notifications on
     * mScheduler. onErrorReturn covers both the lookup and that step, so such a failure still
     * returns the server result, without local messages.
     */
    private SingleSource<GiftBagBean> loadGiftBagReceivers(int amount, ConfigBean.GiftBean gift, long giftId, GiftBagBean bean) throws Exception {
        List<Long> userIds = new ArrayList<>(bean.getReceivers().length);
        for (GiftBagBean.ReceiverBean receiver : bean.getReceivers()) {
            userIds.add(receiver.getUserId());
        }
        return UserRepository.getInstance().getUserInfosPreferLocal(userIds).observeOn(mScheduler)
                .map(users -> onGiftBagReceiversLoaded(bean, amount, gift, giftId, users))
                .onErrorReturn(e -> keepGiftBagOnError(bean, e));
    }

    /**
     * The gift must exist in the local config (otherwise an Error), and type 2 gifts may only be
     * sent one at a time. More than one receiver with the whole-mic flag and a non-type-2 gift
     * takes the all-mic path; every other case, for example a single receiver, gets per-receiver
     * messages. The room id is read from mCurrentRoom.
     */
    private SingleSource<GiftBagBean> giftBagRequest(long giftId, int amount, List<Long> receiverIds, boolean receiverWholeMic, Long roomId) throws Exception {
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        ConfigBean.GiftBean gift = config.getGiftById(giftId);
        if (gift == null) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        if (gift.getType() == 2 && amount != 1) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
        }
        if (receiverIds.size() > 1 && receiverWholeMic && gift.getType() != 2) {
            return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftBag(mCurrentRoom.getRoom().getId(), giftId, amount, receiverIds, true).observeOn(mScheduler)
                    .map(bean -> onGiftBagSentToAllMic(amount, bean));
        } else {
            return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftBag(mCurrentRoom.getRoom().getId(), giftId, amount, receiverIds, false)
                    .flatMap(bean -> loadGiftBagReceivers(amount, gift, giftId, bean));
        }
    }

    /**
     * Shop-gift counterpart of onGiftBagSentToAllMic: one synthesized all-mic notification using
     * the first receiver's gift id.
     */
    private GiftShopBean onGiftShopSentToAllMic(int amount, GiftShopBean bean) throws Exception {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null && mCurrentRoom != null) {
            RoomSendGiftAllMicNotify notify = new RoomSendGiftAllMicNotify();
            notify.setType(Constants.TYPE_ROOM_SEND_GIFT_ALL_MIC);
            notify.setTime(CommonRepository.getInstance().getServerTime());
            RoomSendGiftAllMicNotify.RoomSendGiftAllMicData data = new RoomSendGiftAllMicNotify.RoomSendGiftAllMicData();
            data.setSender(user);
            GiftBaseInfo giftBaseInfo = new GiftBaseInfo();
            giftBaseInfo.setId(bean.getReceivers()[0].getGiftId());
            data.setGift(giftBaseInfo);
            data.setAmount(amount);
            data.setPrice(bean.getPrice());
            data.setLottery(bean.getLottery());
            notify.setData(data);
            handleSendGiftAllMicNotify(notify);
        }
        return bean;
    }

    /**
     * Shop-gift counterpart of onGiftBagReceiversLoaded; receivers and users are again paired by
     * index.
     */
    private GiftShopBean onGiftShopReceiversLoaded(GiftShopBean bean, int amount, ConfigBean.GiftBean gift, long giftId, List<TUser> users) throws Exception {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self != null && mCurrentRoom != null) {
            //在本地为每个接收者合成送礼通知并处理
            for (int i = 0, size = bean.getReceivers().length; i < size; i++) {
                GiftShopBean.ReceiverBean receiver = bean.getReceivers()[i];
                TUser user = users.get(i);
                RoomSendGiftNotify notify = new RoomSendGiftNotify();
                notify.setType(Constants.TYPE_ROOM_SEND_GIFT);
                notify.setTime(CommonRepository.getInstance().getServerTime());
                RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                data.setSender(self);
                GiftBaseInfo giftBaseInfo = new GiftBaseInfo();
                giftBaseInfo.setId(receiver.getGiftId());
                data.setGift(giftBaseInfo);
                data.setAmount(amount);
                data.setReceiver(user);
                data.setPrice(receiver.getPrice());
                data.setLottery(bean.getLottery());
                if (gift.getType() == 2) {
                    GiftBaseInfo srcGift = new GiftBaseInfo();
                    srcGift.setId(giftId);
                    data.setSrcGift(srcGift);
                }
                notify.setData(data);
                handleSendGiftNotify(notify, false);
            }
        }
        return bean;
    }

    /**
     * Looks up receivers and synthesizes messages on mScheduler; failures fall back to the
     * unchanged server result.
     */
    private SingleSource<GiftShopBean> loadGiftShopReceivers(int amount, ConfigBean.GiftBean gift, long giftId, GiftShopBean bean) throws Exception {
        List<Long> userIds = new ArrayList<>(bean.getReceivers().length);
        for (GiftShopBean.ReceiverBean receiver : bean.getReceivers()) {
            userIds.add(receiver.getUserId());
        }
        return UserRepository.getInstance().getUserInfosPreferLocal(userIds).observeOn(mScheduler)
                .map(users -> onGiftShopReceiversLoaded(bean, amount, gift, giftId, users))
                .onErrorReturn(e -> keepGiftShopOnError(bean, e));
    }

    /**
     * Same checks and same choice between the all-mic and the per-receiver path as giftBagRequest,
     * applied to shop gifts.
     */
    private SingleSource<GiftShopBean> giftShopRequest(long giftId, int amount, List<Long> receiverIds, boolean receiverWholeMic, Long roomId) throws Exception {
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        ConfigBean.GiftBean gift = config.getGiftById(giftId);
        if (gift == null) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        if (gift.getType() == 2 && amount != 1) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
        }
        if (receiverIds.size() > 1 && receiverWholeMic && gift.getType() != 2) {
            return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftShop(mCurrentRoom.getRoom().getId(), giftId, amount, receiverIds, true).observeOn(mScheduler)
                    .map(bean -> onGiftShopSentToAllMic(amount, bean));
        } else {
            return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftShop(mCurrentRoom.getRoom().getId(), giftId, amount, receiverIds, false)
                    .flatMap(bean -> loadGiftShopReceivers(amount, gift, giftId, bean));
        }
    }

    /**
     * Kicks the user from the room; the Api takes the room id first.
     */
    private static SingleSource kickRequest(long userId, Long roomId) throws Exception {
        return Api.kick(roomId, userId);
    }

    // private
    @SuppressLint("CheckResult")
    private void refreshRoomDetail()
    {
        // Cancels any scheduled refresh first, so after this fetch only one refresh chain stays
        // alive. Many public operations call this when they finish so local state catches up with
        // the server without waiting for the next tick.
        stopRefreshRoomDetail();
        Single
                .create(this::fetchBriefForRefresh)
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), VoiceRoomRepository::logRefreshRoomDetailError);
    }

    /**
     * Lets the scheduled refresh task clear the field that holds it before it refreshes.
     */
    private static void setRefreshTask(VoiceRoomRepository repository, TimerTask task) {
        repository.mRefreshTask = task;
    }

    /**
     * Runs the room detail reload for the scheduled refresh task.
     */
    private static void refreshRoom(VoiceRoomRepository repository) {
        repository.refreshRoomDetail();
    }

    private void startRefreshRoomDetail()
    {
        // One timer for the process; its thread only starts refreshRoomDetail, and the work itself
        // then moves onto mScheduler.
        if (mRefreshTimer == null)
            mRefreshTimer = new Timer();
        refreshRoomDetail();
    }

    private void stopRefreshRoomDetail()
    {
        // Cancelling stops a scheduled task but not a brief request already in flight; that
        // request's callbacks check the snapshot and reschedule on their own.
        if (mRefreshTask != null) {
            mRefreshTask.cancel();
            mRefreshTask = null;
        }
    }

    /**
     * Item id of each dress, in list order; an empty list gives an empty array.
     */
    private long[] resolveDressItemIds(List<UserDressInfoBean> dresses)
    {
        long[] dressIds = new long[dresses.size()];
        for (int i = 0, len = dresses.size(); i < len; i++)
            dressIds[i] = dresses.get(i).getDress().getItemId();
        return dressIds;
    }

    /**
     * Copies each server seat into a new local seat with resolved dresses, keeping the input
     * order; every caller sorts the result afterwards.
     */
    private List<VoiceRoomDetailBean.SeatBean> resolveSeats(com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean.SeatBean[] seats)
    {
        List<VoiceRoomDetailBean.SeatBean> resolvedSeats = new ArrayList<>();
        for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean.SeatBean seat : seats) {
            VoiceRoomDetailBean.SeatBean resolvedSeat = new VoiceRoomDetailBean.SeatBean();
            resolvedSeat.setSeatNo(seat.getSeatNo());
            resolvedSeat.setUser(seat.getUser());
            resolvedSeat.setCount(seat.getCount());
            resolvedSeat.setIsBoss(seat.getIsBoss());
            resolvedSeat.setIsLock(seat.getIsLock());
            resolvedSeat.setIsMicOff(seat.getIsMicOff());
            resolvedSeat.setIsMicBan(seat.getIsMicBan());
            resolvedSeat.setGiftId(seat.getGiftId());
            resolvedSeat.setDresses(DressUtil.resolveTypedDresses(seat.getDresses()));
            resolvedSeat.setSeatDresses(DressUtil.resolveTypedSeatDresses(seat.getSeatDresses()));
            resolvedSeats.add(resolvedSeat);
        }
        return resolvedSeats;
    }

    @SuppressLint("CheckResult")
    private Throwable openRoomSync(VoiceRoomDetailBean room, Integer mode, Integer gameId)
    {
        Throwable throwable = null;

        {
            final CountDownLatch _latch = new CountDownLatch(1);
            final List<Object> _result = new ArrayList<>();
            Api
                    .open(room.getRoom().getId(), mode, gameId)
                    .subscribe(data -> VoiceRoomRepository.onOpenRoomSyncSuccess(_result, _latch, data),
                            error -> VoiceRoomRepository.addResult(_result, _latch, error));
            try {
                _latch.await();
            }
            catch (InterruptedException ex) {
                Log.e(TAG, "joinRoom exception", ex);
                return ex;
            }
            if (_result.get(0) instanceof Throwable) {
                return (Throwable) _result.get(0);
            }
        }

        // Mode and game are stored only after the open succeeded, so a failed open leaves the
        // detail's mode unchanged.
        if (mode != null)
            room.setMode(mode);
        if (gameId != null) {
            com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean.GameBean game = new com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean.GameBean();
            game.setId(gameId);
            room.setGame(game);
        }

        // 获取自己的用户信息，添加到麦位
        TUser self = null;
        {
            final CountDownLatch _latch = new CountDownLatch(1);
            final List<Object> _result = new ArrayList<>();
            SelfRepository
                    .getInstance()
                    .getSelfUserInfoPreferLocal()
                    .subscribe(data -> VoiceRoomRepository.addResult(_result, _latch, data),
                            error -> VoiceRoomRepository.addResult(_result, _latch, error));
            try {
                _latch.await();
            }
            catch (InterruptedException ex) {
                Log.e(TAG, "getSelfUserInfo exception", ex);
                return ex;
            }
            if (_result.get(0) instanceof Throwable) {
                return (Throwable) _result.get(0);
            }
            self = (TUser) _result.get(0);
        }
        // Seat 0 belongs to the user opening the room; it starts with the mic off until the user
        // turns it on.
        VoiceRoomDetailBean.SeatBean selfSeat = room.getSeats().get(0); // 第一个麦位
        selfSeat.setUser(self);
        selfSeat.setIsMicOff(true); // 静音
        selfSeat.setIsMicBan(false); // 未禁麦
        return throwable;
    }

    private void startCollectTimer()
    {
        stopCollectTimer();
        // One-shot timer of 1 * 60 * 1000 = 60000 ms. The handler runs on mScheduler so the prompt
        // message is added on the same thread as other message changes.
        mCollectDisposable = Completable
                .timer(1 * 60 * 1000, TimeUnit.MILLISECONDS)
                .observeOn(mScheduler)
                .subscribe(this::onCollectTimerFinished, VoiceRoomRepository::onCollectTimerError);
    }

    private void stopCollectTimer()
    {
        // Disposing cancels a timer that has not fired; the field is cleared either way so the
        // next start begins from scratch.
        if (mCollectDisposable != null) {
            if (!mCollectDisposable.isDisposed())
                mCollectDisposable.dispose();
            mCollectDisposable = null;
        }
    }

    @SuppressLint("CheckResult")
	private Object leaveRoomSync(int reason)
    {
        if (mCurrentRoom == null)
            return true;

        AudioIdentifyManager.getInstance().sdkRelease();

        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        // 先移除语音SDK监听
        voiceSDK.removeListener(mAudioStateListener);
        // 离开语音SDK房间
        {
            final CountDownLatch _latch = new CountDownLatch(1);
            final List<Object> _result = new ArrayList<>();
            voiceSDK
                    .leaveRoom()
                    .subscribe(data -> VoiceRoomRepository.addResult(_result, _latch, data),
                            error -> VoiceRoomRepository.addResult(_result, _latch, error));
            try {
                _latch.await();
            }
            catch (InterruptedException ex) {
                return ex;
            }
            // If the SDK leave fails, the room, the MQTT clients and the timers all stay in place,
            // so the user is still treated as in the room.
            if (_result.get(0) instanceof Throwable) { // 出现异常时不能离开
                return _result.get(0);
            }
        }

        // 离开房间
        mRoomChatMQTT.getEventBus().unregister(this);
        mRoomChatMQTT.destroy();
        mRoomChatMQTT = null;
        // The user MQTT unsubscribe and the server exit request are sent only while logged in; on
        // logout the local teardown below still runs.
        if (VerifyRepository.getInstance().isLogined()) {
            {
                // 取消订阅房间主题
                MQTTClient mqtt = VerifyRepository.getInstance().getUserMQTTOnline();
                if (mqtt != null) {
                    mqtt.getEventBus().unregister(this);
                    mqtt.unsubscribe(MQTTUtil.getVoiceRoomTopic(mCurrentRoom.getRoom().getId()).getTopic());
                }
            }
            // This is fire-and-forget: the leave does not wait for the exit request, and its
            // failure is only passed to logLeaveRoomSyncError.
            Api
                    .exit(mCurrentRoom.getRoom().getId())
                    .subscribe(Functions.emptyConsumer(), VoiceRoomRepository::logLeaveRoomSyncError);
        }
        // Cleared after the exit request read the room id from it, and before the timers stop, so
        // a refresh firing now finds no room.
        mCurrentRoom = null;
        // Only the sing game detail is reset here; the guess repository keeps its last detail.
        VoiceRoomGameSingRepository.getInstance().setDetail(null);

        stopRefreshRoomDetail();
        stopCollectTimer();
        MusicPlayer.getInstance().off();

        // The reason is passed through unchanged: 0 own close or own dismiss, 1 switching rooms, 2
        // dismissed or found closed, 3 logout, 4 kicked.
        getEventBus().post(new VoiceRoomLeavedEvent(reason));

        return true;
    }

    /**
     * Removes the first message with the given id and posts a removal event; an id that is not
     * found, for example one already trimmed, does nothing.
     */
    private void removeMessage(long messageId)
    {
        List<VoiceRoomMessageBaseBean> messages = mCurrentRoom.getMessages();
        int index = -1;
        for (int i = 0, len = messages.size(); i < len; i++) {
            if (messages.get(i).getId() == messageId) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            messages.remove(index);
            getEventBus().post(new VoiceRoomMessageRemovedEvent(messageId));
        }
    }

    /**
     * Replaces the message in place at the index and posts the new object; the caller must pass an
     * index that is valid in the current list.
     */
    private void replaceMessage(int index, VoiceRoomMessageBaseBean message)
    {
        mCurrentRoom.getMessages().set(index, message);
        getEventBus().post(new VoiceRoomMessageReplacedEvent(message));
    }

    private void onCollectTimerFinished() throws Exception
    {
        // The timer has fired, so its disposable is dropped; the new message id is kept so
        // collecting the room can remove the prompt again.
        mCollectDisposable = null;
        long messageId = generateMessageId();
        mCollectMessageId = messageId;
        VoiceRoomMessageBaseBean message = new VoiceRoomMessageCollectBean();
        message.setId(messageId);
        message.setTime(CommonRepository.getInstance().getServerTime());
        addMessage(message);
    }

    /**
     * Logs a collect timer failure; no prompt is added in that case.
     */
    private static void onCollectTimerError(Throwable error) throws Exception
    {
        Log.e(TAG, "startTimerCollect exception", error);
    }

    /**
     * Removes the user's manager role in the room.
     */
    private static SingleSource roomRemoveManagerRequest(long userId, Long roomId) throws Exception
    {
        return com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerRemove(roomId, userId);
    }

    /**
     * Searches room users by keyword for the manager picker.
     */
    private static SingleSource searchRoomUserRequest(String keyword, Long roomId) throws Exception
    {
        return com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerSearch(roomId, keyword);
    }

    // 新手引导送礼成功后，在本地生成一条送礼通知
    private UserNoviceGuideGiftBean sendGiftByGuideOnResult(long giftId, TUser receiver, double price,
            UserNoviceGuideGiftBean data) throws Exception
    {
        // A positive lottery value marks the novice guide as completed. The synthesized notify
        // always has amount 1 and forces the big lottery effect through handleSendGiftNotify.
        if (data.getLottery() > 0)
            SelfRepository.getInstance().setIsGuideCompleted(true);
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self != null && mCurrentRoom != null) {
            RoomSendGiftNotify notify = new RoomSendGiftNotify();
            notify.setType(Constants.TYPE_ROOM_SEND_GIFT);
            notify.setTime(CommonRepository.getInstance().getServerTime());
            RoomSendGiftNotify.RoomSendGiftData giftData = new RoomSendGiftNotify.RoomSendGiftData();
            giftData.setSender(self);
            GiftBaseInfo gift = new GiftBaseInfo();
            gift.setId(giftId);
            giftData.setGift(gift);
            giftData.setAmount(1);
            giftData.setReceiver(receiver);
            giftData.setPrice(price);
            giftData.setLottery(data.getLottery());
            notify.setData(giftData);
            handleSendGiftNotify(notify, true);
        }
        return data;
    }

    private SingleSource sendGiftByGuideRequest(long giftId, TUser receiver, double price, DressBaseInfo[] dresses)
            throws Exception
    {
        // Fails when no room is current. The guide gift request takes no arguments, and its result
        // is handled on mScheduler.
        if (mCurrentRoom == null)
            throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api
                .userNoviceGuideGift()
                .observeOn(mScheduler)
                .map(data -> sendGiftByGuideOnResult(giftId, receiver, price, data));
    }

    /**
     * Sets the PK punishment text for the room; success maps to true.
     */
    private static SingleSource setPKPunishmentRequest(String content, Long roomId) throws Exception
    {
        return Api.pkPunishContent(roomId, content).map(data -> toTrue(data));
    }

    /**
     * Changes the seat count; setSeatNum refreshes afterwards and the MQTT seat-number notify
     * rebuilds the seats.
     */
    private static SingleSource setSeatNumRequest(int seatNum, Long roomId) throws Exception
    {
        return com.evdarex.datacenter.http.modules.business.voice.room.mic.Api.seatNum(roomId, seatNum);
    }

    /**
     * Starts a PK; success maps to true.
     */
    private static SingleSource startPKRequest(Long roomId) throws Exception
    {
        return Api.pkStart(roomId).map(data -> toTrue(data));
    }

    /**
     * Starts PK readiness; success maps to true.
     */
    private static SingleSource startPKReadyRequest(Long roomId) throws Exception
    {
        return Api.pkReadyStart(roomId).map(data -> toTrue(data));
    }

    /**
     * Closes the PK; success maps to true.
     */
    private static SingleSource stopPKRequest(Long roomId) throws Exception
    {
        return Api.pkClose(roomId).map(data -> toTrue(data));
    }

    /**
     * Closes the room timer; success maps to true.
     */
    private static SingleSource timerCloseRequest(Long roomId) throws Exception
    {
        return Api.timerClose(roomId).map(data -> toTrue(data));
    }

    /**
     * Extends the room timer; success maps to true.
     */
    private static SingleSource timerDelayRequest(int time, Long roomId) throws Exception
    {
        return Api.timerDelay(roomId, time).map(data -> toTrue(data));
    }

    /**
     * Starts the room timer; success maps to true.
     */
    private static SingleSource timerStartRequest(int time, Long roomId) throws Exception
    {
        return Api.timerStart(roomId, time).map(data -> toTrue(data));
    }

    private static SingleSource updateRoomWithCover(Long roomId, String name, Long tagId, String notice,
            String welcome, String background, Integer type, String password, String cover) throws Exception
    {
        // Api.update takes the cover before the background, so the uploaded cover lands in its own
        // slot.
        return Api.update(roomId, name, tagId, notice, welcome, cover, background, type, password);
    }

    // 有封面文件时先上传，再用上传结果更新房间
    private static SingleSource updateRoomRequest(UploadFile coverFile, String name, Long tagId, String notice,
            String welcome, String background, Integer type, String password, Long roomId) throws Exception
    {
        // Without a cover file the room is updated directly with a null cover; otherwise the file
        // is uploaded first, the chain moves to the main thread, and the uploaded cover is passed
        // to the update.
        if (coverFile == null)
            return Api.update(roomId, name, tagId, notice, welcome, null, background, type, password);
        return ServiceLocator.get(Uploader.class)
                .upload(coverFile, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(cover -> updateRoomWithCover(roomId, name, tagId, notice, welcome, background, type, password, cover));
    }

    private WealthListBean wealthListOnResult(int type, Long roomId, WealthListBean data) throws Exception
    {
        // Only type 0 lists for the current room replace its wealth list and post a rank event.
        // Example: a type 0 list fetched for room 9 while the user is still in room 9 updates it;
        // after moving to another room the list is just returned.
        if (type == 0) {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room != null && room.getRoom().getId() == roomId.longValue()) {
                List<TUser> wealths = new ArrayList<>();
                for (WealthListBean.ListBean item : data.getList())
                    wealths.add(item.getUser());
                mCurrentRoom.setWealths(wealths);
                getEventBus().post(new VoiceRoomRankUpdatedEvent(wealths));
            }
        }
        return data;
    }

    private SingleSource wealthListRequest(int type, Long roomId) throws Exception
    {
        return Api.wealthList(roomId, type).map(data -> wealthListOnResult(type, roomId, data));
    }

    /**
     * 加入竞猜游戏的推荐房间
     */
    public Single<VoiceRoomJoinBean> joinRecommendGameGuessRoom() {
        // Asks the guess match service for a room; enterMatchedGuessRoom joins the match or falls
        // back to the user's own room.
        return com.evdarex.datacenter.http.modules.business.voice.room.guess.Api
                .match()
                .flatMap(matchBean -> enterMatchedGuessRoom(matchBean));
    }

    /**
     * 添加到房间黑名单
     *
     * @param userId 用户ID
     */
    public Single<Boolean> addBlack(long userId) {
        // The room detail is refreshed when the request ends, whether it succeeded or failed.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> blackAddSingle(userId, value))
                .doAfterTerminate(() -> {
                    refreshRoomDetail();
                })
                .subscribeOn(mScheduler);
    }

    /**
     * 房间内宝箱列表
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxAll(Long groupId, int gift) {
        // Fetches the box list and the voice config in parallel; prices need one more goods
        // request in requestBoxAllPages.
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.all(groupId, gift),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> combine(bean, config))
                .flatMap(results -> requestBoxAllPages(results));
    }

    /**
     * 房间内配置给指定箱子
     *
     * @param boxId 宝箱ID
     */
    public Single<Optional> boxCreate(long boxId) {
        // Sends room id 0 when no room is current instead of failing the way emitCurrentRoomId
        // does.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api
                .create(currentRoom == null ? 0L : currentRoom.getRoom().getId(),
                        boxId);
    }

    /**
     * 房间内宝箱礼物列表
     */
    public Single<VoiceRoomBoxGiftListBean> boxGiftList() {
        // Fetches the box gift list and the config in parallel, then prices them in
        // requestBoxGiftList.
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.gift(),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> combine(bean, config))
                .flatMap(results -> requestBoxGiftList(results));
    }

    /**
     * 房间内我创建的宝箱列表
     *
     * @param page 页号
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxMyCreated(Long userId, int page) {
        // Fetches the user's created boxes and the config in parallel, then prices them.
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.myCreated(userId, page),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> combine(bean, config))
                .flatMap(results -> requestMyCreatedPages(results));
    }

    /**
     * 房间内我填入的宝箱列表
     *
     * @param page 页号
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxMyOpened(Long userId, int page) {
        // Fetches the user's opened boxes and the config in parallel, then prices them.
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.myOpened(userId, page),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> combine(bean, config))
                .flatMap(results -> requestMyOpenedPages(results));
    }

    /**
     * 在房间内开箱
     *
     * @param boxId 宝箱ID
     */
    public Single<VoiceRoomBoxOpenBean> boxOpen(long boxId) {
        // Like boxCreate, uses room id 0 when no room is current; the won gift is resolved against
        // the config.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api
                                .open(currentRoom == null ? 0L : currentRoom.getRoom().getId(),
                                        boxId),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> combine(bean, config))
                .map(results -> openBoxResult(results));
    }

    /**
     * 开箱记录
     *
     * @param boxId 宝箱ID
     */
    public Single<OpenLogsBean> boxOpenLogs(long boxId) {
        // Not tied to the current room; the box id alone identifies the logs.
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api
                .openLogs(boxId);
    }

    /**
     * 房间内可开宝箱列表
     *
     * @param boxId 宝箱ID
     * @param page  页号
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxOpenable(Long boxId, int page) {
        // Fetches openable boxes and the config in parallel; fetchBoxOpenable prices them.
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.openable(boxId, page),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> combine(bean, config))
                .flatMap(results -> fetchBoxOpenable(results));
    }

    public Single<Optional> broadcasterTaskReward(long id) {
        // Room-scoped claim; fails early when no room is current.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> taskRewardSource(id, value))
                .subscribeOn(mScheduler);
    }

    /**
     * 购买砸蛋锤
     *
     * @param goodsId 商品id
     * @param goodsNum 购买数量
     */
    public Single<Boolean> buyEggHammer(final long goodsId, final int goodsNum) {
        // Places the hammer order through the virtual mall and only reports whether it succeeded.
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api
                .submitOrder(goodsId, goodsNum, null, null)
                .map(result -> buyEggHammerResult(result));
    }

    /**
     * 取消准备成为PK的主播
     */
    public Single<Boolean> cancelPKReady() {
        // PK state changes refresh the room when they end so the PK bean reflects the server.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> cancelPkReadySource(value))
                .doAfterTerminate(() -> {
                    refreshRoomDetail();
                })
                .subscribeOn(mScheduler);
    }

    /**
     * 切换房间模式
     *
     * @param mode  目标模式
     */
    public Single<Optional> changeMode(int mode, Integer type) {
        // Forwards the type as the password argument of changeModeSource; the mode notify updates
        // local state.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> changeModeSource(mode, type, value))
                .subscribeOn(mScheduler);
    }

    /**
     * 魅力榜单
     */
    public Single<CharmListBean> charmList(final int type) {
        // Charm list of the given type for the current room.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> charmListSource(type, value))
                .subscribeOn(mScheduler);
    }

    /**
     * 房间内禁言指定用户
     *
     * @param userId 用户ID
     */
    public Single<Boolean> chatBan(long userId) {
        // Server chat ban; the user's local flag changes through the chat-ban MQTT notify.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> chatBanSource(userId, value))
                .subscribeOn(mScheduler);
    }

    /**
     * 房间内解除禁言指定用户
     *
     * @param userId 用户ID
     */
    public Single<Boolean> chatUnban(long userId) {
        // Server chat unban; the local flag is updated by the MQTT notify.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> chatUnbanSource(userId, value))
                .subscribeOn(mScheduler);
    }

    /**
     * 清空申请麦列表
     */
    public Single<Optional> clearMicApply() {
        // Clears all mic applications for the current room.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(Api::micApplyClear)
                .subscribeOn(mScheduler);
    }

    /**
     * 房间内关麦
     */
    public Single<Boolean> closeMic() {
        // Server mic-off, then the local SDK mute.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> closeMicSource(value))
                .subscribeOn(mScheduler);
    }

    /**
     * 关闭房间
     */
    @SuppressLint("CheckResult")
    public Single<Boolean> closeRoom() {
        // Runs closeRoomEmitter on mScheduler, so the close and the following leave are ordered
        // with other room work.
        return Single
                .create(this::closeRoomEmitter)
                .subscribeOn(mScheduler);
    }

    /**
     * 开启扬声器
     */
    public Single<Boolean> enableSpeaker() {
        // Speaker switch on mScheduler; fails when no room is current.
        return Single
                .create(this::emitEnableSpeaker)
                .subscribeOn(mScheduler);
    }

    /**
     * 开启听筒
     */
    public Single<Boolean> enableEarpiece() {
        // Earpiece switch on mScheduler; fails when no room is current.
        return Single
                .create(this::emitEnableEarpiece)
                .subscribeOn(mScheduler);
    }

    public Single<TaskListBean> getBroadcasterTaskList() {
        // Task list for the current room.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api::taskList)
                .subscribeOn(mScheduler);
    }

    public Single<TaskLogBean> getBroadcasterTaskLog(Long id, int page) {
        // Task log page for the current room.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> broadcasterTaskLogSource(id, page, value))
                .subscribeOn(mScheduler);
    }

    public VoiceRoomDetailBean getCurrentRoom() {
        // May be null; callers should copy it once before a null check, as this class does.
        return mCurrentRoom;
    }

    /**
     * 麦位用户主动申请的列表
     */
    public Single<MicApplyListBean> getMicApplyList() {
        // Pending mic applications for the current room.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(Api::micApplyList)
                .subscribeOn(mScheduler);
    }

    public Single<VoiceRoomUserOnlineListBean> getOnlineUserList() {
        // Online users, each flagged with whether they sit on a seat.
        return Single
                .create(this::emitOnlineRoom)
                .flatMap(bean -> onlineUserSource(bean))
                .subscribeOn(mScheduler);
    }

    /**
     * 房间黑名单
     */
    public Single<VoiceRoomBlackListWithOnlineUserListBean> getRoomBlackListWithOnlineUserList() {
        // Blacklisted users followed by online users who are not blacklisted.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> requestBlackListWithOnlineUsers(value))
                .subscribeOn(mScheduler);
    }

    /**
     * 房间管理员列表
     *
     * @param page   页码
     */
    public Single<ManagerListBean> getRoomManagerList(Long userId, int page) {
        // Manager list page for the current room.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> requestManagerList(userId, page, value))
                .subscribeOn(mScheduler);
    }

    /**
     * 获取房间内用户信息
     *
     * @param userIdList 用户ID列表
     */
    public Single<UserInfoBean> getRoomUserInfo(List<Long> userIdList) {
        // Room-specific info for the given users.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> requestRoomUserInfo(userIdList, value))
                .subscribeOn(mScheduler);

    }

    public Single<Boolean> closeScreen() {
        // Closes the public screen; the screen notify updates the room flag.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> closeScreenSource(value))
                .subscribeOn(mScheduler);
    }

    /**
     * 关闭扬声器
     */
    @SuppressLint("CheckResult")
    public void closeSpeaker() {
        // This is fire and forget. No Single is returned, success values are dropped, and errors
        // go only to closeSpeakerError, so the caller cannot wait on or cancel it.
        Single
                .create(this::emitCloseSpeaker)
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), throwable -> closeSpeakerError(throwable));
    }

    /**
     * 收藏房间
     */
    public Single<Boolean> collectRoom() {
        // Removes the collect prompt, then collects and marks the local detail.
        return Single
                .create(this::emitCollectRoom)
                .flatMap(bean -> collectRoomSource(bean))
                .subscribeOn(mScheduler);
    }

    /**
     * 关闭计数器
     */
    public Single<Boolean> counterClose() {
        // Counter changes refresh the room when they end.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> counterCloseSource(value))
                .doAfterTerminate(() -> {
                    refreshRoomDetail();
                })
                .subscribeOn(mScheduler);
    }

    /**
     * 重置计数器
     */
    public Single<Boolean> counterReset() {
        // Resets the counter and refreshes the room afterwards.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> counterResetSource(value))
                .doAfterTerminate(() -> {
                    refreshRoomDetail();
                })
                .subscribeOn(mScheduler);
    }

    /**
     * 启动计数器
     */
    public Single<Boolean> counterStart() {
        // Starts the counter and refreshes the room afterwards.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> counterStartSource(value))
                .doAfterTerminate(() -> {
                    refreshRoomDetail();
                })
                .subscribeOn(mScheduler);
    }

    /**
     * 所有砸蛋记录
     *
     * @param page     页码
     */
    public Single<VoiceRoomEggAllLogsBean> eggAllLogs(int page) {
        // Not room-scoped; the work is subscribed on the IO scheduler instead of mScheduler.
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.allLogs(page),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> combine(bean, config))
                .map(results -> eggAllLogsResult(results))
                .subscribeOn(Schedulers.io());
    }

    /**
     * 砸蛋记录(房间内)
     *
     * @param page     页码
     */
    public Single<VoiceRoomEggLogsBean> eggLogs(Long userId, int page, int pageSize) {
        // Uses room id 0 when no room is current.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.logs(
                        currentRoom == null ? 0L : currentRoom.getRoom().getId(),
                        userId,
                        page,
                        pageSize),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> combine(bean, config))
                .subscribeOn(mScheduler)
                .map(results -> eggLogsResult(results));
    }

    /**
     * 开始砸蛋
     *
     * @param count 砸蛋数量
     */
    public Single<VoiceRoomEggSmashBean> eggSmash(int type, int count) {
        // Uses room id 0 when no room is current; winning eggs are resolved against the config.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.smash(
                        currentRoom == null ? 0L : currentRoom.getRoom().getId(),
                        type,
                        count),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> combine(bean, config))
                .subscribeOn(mScheduler)
                .map(results -> eggSmashResult(results));
    }

    /**
     * 获取对应类型的配置
     *
     * @param type type
     */
    public Single<List<VoiceRoomEggConfigItemBean>> getEggConfigs(int type) {
        // Loads the egg config of the type, then prices its gifts.
        return com.evdarex.datacenter.http.modules.business.voice.room.egg.Api
                .config(type)
                .flatMap(configInfos -> requestEggConfigItems(configInfos));
    }

    /**
     * 获取对应类型锤子的信息
     */
    public Single<VoiceRoomEggHammerGoodsInfoBean> getEggHammerGoodsInfo(int type) {
        // The voice config supplies the shop id used to look up the hammer goods.
        return VoiceRepository.getInstance().getConfigPreferLocal()
                .flatMap(bean -> getHammerGoodsInfo(type, bean));
    }

    /**
     * 获取对应类型砸蛋锤的个数
     *
     * @param type type
     */
    public Single<Long> getEggHammerNum(int type) {
        // The room config supplies the hammer item id, whose count is then read from the bag.
        return VoiceRepository.getInstance().getRoomConfigPreferLocal()
                .flatMap(roomConfig -> getHammerNum(type, roomConfig))
                .map(totalCount -> extractHammerNum(totalCount));
    }

    /**
     * 获取定制礼物
     */
    public Single<List<VoiceGiftSaleItemBean>> getGiftSaleItems() {
        // The user's voice bag items priced through the goods service; items without goods are
        // dropped.
        return SelfRepository.getInstance()
                .getSelfVoiceBagItems()
                .flatMap(itemList -> getGiftSaleList(itemList));
    }

    /**
     * 获取用户收到的最高价值礼物
     */
    public Single<VoiceRoomUserRecvMaxValueGiftBean> getUserRecvMaxValueGift(final long userId) {
        // Highest-value gift the user received in the current room.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> getRecvMaxValueGift(userId, value))
                .subscribeOn(mScheduler);
    }

    /**
     * 欧气记录
     *
     * @param userId 用户id
     */
    public Single<VoiceRoomGiftLogsBean> giftLogs(Long userId, int type) {
        // Gift log page for the current room, with gifts resolved from the local config.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> requestGiftLogs(userId, type, value))
                .subscribeOn(mScheduler);
    }

    public Single<Optional> giftSale(List<GiftSaleParamBean> list) {
        // Not room-scoped; forwards the sale list as is.
        return com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.Api.giftSale(list);
    }

    public Single<GiftSaleInfoBean> giftSaleInfo() {
        // Not room-scoped; reads the gift sale info.
        return com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.Api.giftSaleInfo();
    }

    /**
     * 房间内礼物统计
     */
    public Single<GiftStatBean> giftStat() {
        // Gift statistics for the current room.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(com.evdarex.datacenter.http.modules.business.voice.room.gift.Api::giftStat)
                .subscribeOn(mScheduler);
    }

    /**
     * 处理房间送礼通知：奖池等级为0的礼物会生成一条房间消息，随后发出送礼事件
     */
    public void handleSendGiftNotify(RoomSendGiftNotify notify, boolean forceBigLottery) {
        // Shared by MQTT gifts and locally synthesized gifts. It drops the notify without any
        // event when the config, the gift, or a named source gift cannot be resolved; only pond
        // level 0 gifts add a chat message, and the event carries that message id or null.
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config == null) {
            return;
        }
        ConfigBean.GiftBean gift = config.getGiftById(notify.getData().getGift().getId());
        if (gift == null) {
            return;
        }
        GiftBaseInfo srcGift = notify.getData().getSrcGift();
        Long messageId = null;
        ConfigBean.GiftBean srcGiftInfo;
        if (srcGift != null) {
            srcGiftInfo = config.getGiftById(srcGift.getId());
            if (srcGiftInfo == null) {
                return;
            }
        } else {
            srcGiftInfo = null;
        }
        if (gift.getPondLevel() == 0) {
            long newMessageId = generateMessageId();
            messageId = newMessageId;
            VoiceRoomMessageGiftBean message = new VoiceRoomMessageGiftBean();
            message.setId(newMessageId);
            message.setTime(notify.getTime());
            message.setSender(notify.getData().getSender());
            message.setReceiver(notify.getData().getReceiver());
            message.setGift(gift);
            message.setNum(notify.getData().getAmount());
            message.setSrcGift(srcGiftInfo);
            addMessage(message);
        }
        VoiceRoomGiftSentEvent.VoiceRoomGiftSentData data = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
        data.setSender(notify.getData().getSender());
        data.setGift(notify.getData().getGift());
        data.setAmount(notify.getData().getAmount());
        data.setReceiver(notify.getData().getReceiver());
        data.setPrice(notify.getData().getPrice());
        data.setLottery(notify.getData().getLottery());
        data.setSrcGift(notify.getData().getSrcGift());
        data.setMessageId(messageId);
        data.setForceBigLottery(forceBigLottery);
        BaseNotify<VoiceRoomGiftSentEvent.VoiceRoomGiftSentData> event = new VoiceRoomGiftSentEvent();
        event.setTime(notify.getTime());
        event.setType(notify.getType());
        event.setData(data);
        getEventBus().post(event);
    }

    /**
     * 群体成员列表
     */
    public Single<List<TUser>> getMemberAudience() {
        // Online users minus the owner, managers, blacklisted users and seated users.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> requestMemberAudience(value))
                .subscribeOn(mScheduler);
    }

    /**
     * 幸运礼物欧气记录
     */
    public Single<GiftLotteryLogsBean> getLuckyGiftLotteryLogs(int page, int pageSize, Long userId, int room) {
        // Lottery log page for the current room.
        return Single
                .create(this::emitCurrentRoomId)
                .flatMap(value -> getLuckyGiftLotteryLogList(page, pageSize, userId, room, value))
                .subscribeOn(mScheduler);
    }

    public Single<VoiceRoomJoinBean> joinRecommendGameRoom() {
        // Joins the game room from the common match, with a random game used only if that room
        // must be opened.
        return com.evdarex.datacenter.http.modules.business.voice.room.gamecommon.Api.match()
                .flatMap(bean -> joinMatchedGameRoom(bean));
    }

    public Single<VoiceRoomJoinBean> joinRecommendGameSingRoom() {
        // Joins the sing match or falls back to the user's own room.
        return com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.match()
                .flatMap(bean -> joinMatchedGameSingRoom(bean));
    }

    public Single<VoiceRoomJoinBean> joinRecommendRoom() {
        // Joins the recommended room with no mode or game.
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.recommend()
                .flatMap(bean -> joinRecommendedRoom(bean));
    }

    @SuppressLint("CheckResult")
    public Single<VoiceRoomJoinBean> joinRoom(long roomId, String roomCode, Integer topicId, Integer tagId, Long configId) {
        // Requests the microphone permission first, then runs the whole blocking join on
        // mScheduler. The permission result is passed as the last argument; topicId and tagId
        // become the mode and game used to open a closed room.
        return ServiceLocator.get(PermissionApi.class).request(new PermissionRequest("MICROPHONE", true))
                .observeOn(mScheduler)
                .map(result -> joinRoomAfterPermission(roomId, roomCode, configId, topicId, tagId, result));
    }

    @SuppressLint("CheckResult")
    public Single<Boolean> leaveRoom(int reason) {
        // Runs the synchronous leave on mScheduler so it is ordered with joins and MQTT handling.
        return Single.<Boolean>create(emitter -> emitLeaveRoomResult(reason, emitter))
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micAllBan() {
        // Bans all mics and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micAllBanCall(roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micAllUnban() {
        // Lifts the all-mic ban and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micAllUnbanCall(roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micApply() {
        // Applies for a seat without refreshing; the apply notify is only reposted.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micApplyCall(roomId))
                .subscribeOn(mScheduler);
    }

    public Single<Optional> micApplyAgree(long userId) {
        // Approves a mic application and returns the raw response.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micApplyAgreeCall(userId, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<Optional> micApplyCancel() {
        // Withdraws the user's own mic application.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(Api::micApplyCancel)
                .subscribeOn(mScheduler);
    }

    public Single<Optional> micApplyRefuse(long userId) {
        // Rejects a mic application and returns the raw response.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micApplyRefuseCall(userId, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micBan(long userId) {
        // Bans a user's mic and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micBanCall(userId, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micBoss(int index) {
        // Marks a seat as boss and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micBossCall(index, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micBossCancel(int index) {
        // Clears the boss mark and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micBossCancelCall(index, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micChange(int toIndex) {
        // Moves seats and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micChangeCall(toIndex, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Optional> micHold(long userId, int index) {
        // Puts a user on a seat and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micHoldCall(userId, index, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micKick(long userId) {
        // Kicks a user off a seat and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micKickCall(userId, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micLeave() {
        // Leaves the seat and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micLeaveCall(roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micLock(int index) {
        // Locks a seat and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micLockCall(index, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micUnban(long userId) {
        // Lifts a mic ban and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micUnbanCall(userId, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micUnlock(int index) {
        // Unlocks a seat and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micUnlockCall(index, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micUse(int index) {
        // Takes a seat and refreshes the room when done; the refresh re-applies the broadcaster
        // role in non-game mode.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micUseCall(index, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    @SuppressLint("CheckResult")
    public void onGIFEmotionCompleted(long gifEmotionId) {
        // This uses subscribeOn, so the replacement runs on the worker, in order with other
        // message changes. Errors go to the handler instead of going unhandled.
        Single.create(emitter -> markEmotionAnimationCompleted(gifEmotionId, emitter))
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), throwable -> logGIFEmotionCompletedError(throwable));
    }

    @Subscribe
    @SuppressLint("CheckResult")
    public void onLogout(LogoutEvent event) {
        // Logout leaves the room with reason 3; since the user is no longer logged in, the MQTT
        // unsubscribe and the exit request are skipped.
        leaveRoom(3).subscribe(Functions.emptyConsumer(), throwable -> logLeaveRoomError(throwable));
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @SuppressLint("CheckResult")
    public void onMQTTTNotify(MQTTEvent event) {
        // The bus delivers on the main thread in posting order, and the single-thread mScheduler
        // keeps that order, so notifications change room state one at a time in the order
        // received.
        Completable.create(emitter -> onMQTTTNotify(event, emitter))
                .subscribeOn(mScheduler)
                .subscribe(() -> onMQTTNotifyHandled(), throwable -> onMqttNotifyError(throwable));
    }

    public Single<Boolean> openMic() {
        // Server mic-on, then the local SDK mic.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> micOnRequest(roomId))
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> openScreen() {
        // Opens the public screen for the current room.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> screenOpenRequest(roomId))
                .subscribeOn(mScheduler);
    }

    @SuppressLint("CheckResult")
    public void openSpeaker() {
        // Fire and forget on mScheduler; failures are only logged.
        Single.<Boolean>create(emitter -> emitOpenSpeaker(emitter))
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), throwable -> logOpenSpeakerError(throwable));
    }

    public Single<Boolean> removeBlack(long userId) {
        // Removes a user from the blacklist without refreshing.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> blackRemoveRequest(userId, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<Optional> roomAddManager(long userId) {
        // Adds a manager and returns the raw response.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> managerAddRequest(userId, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<GiftBagBean> roomGiftBag(long acceptUserId, int useType, List<Long> roomUserIds,
                                           boolean textPan) {
        // acceptUserId, useType, roomUserIds and textPan are passed to giftBagRequest as the gift
        // id, amount, receiver ids and whole-mic flag.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .subscribeOn(mScheduler)
                .flatMap(roomId -> giftBagRequest(acceptUserId, useType, roomUserIds, textPan, roomId));
    }

    public Single<GiftShopBean> roomGiftShop(long acceptUserId, int useType, List<Long> roomUserIds,
                                             boolean textPan) {
        // Same argument mapping as roomGiftBag, for shop gifts.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .subscribeOn(mScheduler)
                .flatMap(roomId -> giftShopRequest(acceptUserId, useType, roomUserIds, textPan, roomId));
    }

    public Single<IncomeStatBean> roomIncomeStat() {
        // Income statistics for the current room.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(Api::incomeStat)
                .subscribeOn(mScheduler);
    }

    public Single<Optional> roomKick(long userId) {
        // Kicks a user out of the room; the kicked notify makes the target leave on their own
        // client.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> kickRequest(userId, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<Optional> roomRemoveManager(long userId) {
        // Removes a manager and returns the raw response.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> roomRemoveManagerRequest(userId, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<ManagerSearchBean> searchRoomUser(String sn) {
        // Searches users of the current room.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> searchRoomUserRequest(sn, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<UserNoviceGuideGiftBean> sendGiftByGuide(long receiveUserId, double cnyCent, TUser tUser) {
        // Loads the user's dress info first; the send step itself does not read it.
        return getSelfDressBaseInfo()
                .observeOn(mScheduler)
                .flatMap(infos -> sendGiftByGuideRequest(receiveUserId, tUser, cnyCent, infos));
    }

    public Single<Boolean> setPKPunishment(String punishment) {
        // Sets the PK punishment without refreshing; the punishment notify updates the PK bean.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> setPKPunishmentRequest(punishment, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<Optional> setSeatNum(int seatNum) {
        // Changes the seat count and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> setSeatNumRequest(seatNum, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> startPK() {
        // Starts a PK and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> startPKRequest(roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> startPKReady() {
        // Starts PK readiness and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> startPKReadyRequest(roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> stopPK() {
        // Stops a PK and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> stopPKRequest(roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> timerClose() {
        // Closes the timer and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> timerCloseRequest(roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> timerDelay(int minute) {
        // Extends the timer by the given minutes and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> timerDelayRequest(minute, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> timerStart(int minute) {
        // Starts the timer with the given minutes and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> timerStartRequest(minute, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Optional> updateRoom(String title, Long topicId, String password, String address, UploadFile cover, String announcement, Integer microSilent, String micMode) {
        // Uploads the cover if one is given, updates the room, and refreshes the room when done.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> updateRoomRequest(cover, title, topicId, password, address, announcement, microSilent, micMode, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<WealthListBean> wealthList(int type) {
        // Type 0 results for the current room also replace its wealth list.
        return Single.<Long>create(emitter -> emitCurrentRoomId(emitter))
                .flatMap(roomId -> wealthListRequest(type, roomId))
                .subscribeOn(mScheduler);
    }

    /**
     * Bundles the results of a zip into one array, in argument order; the step after it reads
     * them back by index.
     */
    private static Object[] combine(Object... results) throws Exception {
        // The varargs array is returned as is, so index i is the i-th zipped result.
        return results;
    }

    /**
     * Nothing more to do once a notification has been handled.
     */
    private static void onMQTTNotifyHandled() throws Exception {}

    // Falls back to the given bean when the request failed.
    private static GiftBagBean keepGiftBagOnError(GiftBagBean bean, Throwable error) throws Exception {
        return bean;
    }

    // Falls back to the given bean when the request failed.
    private static GiftShopBean keepGiftShopOnError(GiftShopBean bean, Throwable error) throws Exception {
        return bean;
    }

    /**
     * Reports the same 200 that addMessage trims to through maxMessageLength.
     */
    public int getMaxMessageLength() {
        return 200;
    }
}
