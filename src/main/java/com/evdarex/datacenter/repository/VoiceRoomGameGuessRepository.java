/*
 * Holds the state of the guess game running in the current voice room and turns player actions
 * into RxJava Singles. Most actions first read the current room id from VoiceRoomRepository when
 * subscribed, fail with the "room not exist" text if there is no room, and then call the guess Api
 * on the room repository's scheduler. New game state arrives through setDetail, which sets the
 * voice SDK role and mic and starts or stops audio identification. Identification results come
 * back through onShowed and onAnswered and are reported as scores. Like info is fetched once per
 * room, carried across detail updates, and announced on the event bus.
 */
package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.util.Log;

import app.media.result.Optional;
import app.util2.CommonUtils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGameGuessChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameGuessLikeInfoUpdatedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GetGoodsParam;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.LikeInfoBean;
import com.evdarex.datacenter.manager.AudioIdentifyManager;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.RoomGameGuessPassedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessShowedNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameGuessDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameGuessOnlineBean;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton; it registers itself as the AudioIdentifyManager listener when built, so
 * identification results always arrive here.
 */
public class VoiceRoomGameGuessRepository extends BaseRepository implements AudioIdentifyManager.AudioIdentifyManagerListener
{
    /**
     * The room lookup runs inside Single.create, so it happens at subscription time, not when the
     * Single is built; the seat and replace flag go to Api.sitDown unchanged.
     */
    public Single<Optional> sitDown(Integer seat, boolean replace)
    {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (room == null)
            {
                // onError skips the flatMap, so no request is sent when the user is not in a room.
                Exception e = new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                emitter.onError(e);
                return;
            }
            // getRoom() is dereferenced without a check; a room detail here is expected to always
            // carry its room.
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.sitDown(roomId, seat, replace))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Same room-id pattern as sitDown; Api.standUp only needs the room id.
     */
    public Single<Optional> standUp()
    {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (room == null)
            {
                Exception e = new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                emitter.onError(e);
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(com.evdarex.datacenter.http.modules.business.voice.room.guess.Api::standUp)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Same room-id pattern; marks the caller ready through Api.ready.
     */
    public Single<Optional> ready()
    {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (room == null)
            {
                Exception e = new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                emitter.onError(e);
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(com.evdarex.datacenter.http.modules.business.voice.room.guess.Api::ready)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Same room-id pattern; undoes ready through Api.cancelReady.
     */
    public Single<Optional> cancelReady()
    {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (room == null)
            {
                Exception e = new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                emitter.onError(e);
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(com.evdarex.datacenter.http.modules.business.voice.room.guess.Api::cancelReady)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Same room-id pattern; Api.pass is sent for the current room.
     */
    public Single<Optional> pass()
    {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (room == null)
            {
                Exception e = new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                emitter.onError(e);
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(com.evdarex.datacenter.http.modules.business.voice.room.guess.Api::pass)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Same room-id pattern; the new seat count goes to Api.modifySeats as given, with no range
     * check here.
     */
    public Single<Optional> modifySeats(int seats)
    {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (room == null)
            {
                Exception e = new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                emitter.onError(e);
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.modifySeats(roomId, seats))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Same room-id pattern; the target user id goes to Api.kick with the room id.
     */
    public Single<Optional> kick(long userId)
    {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (room == null)
            {
                Exception e = new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                emitter.onError(e);
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.kick(roomId, userId))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Same room-id pattern; the requested seat goes to Api.changeSeat with the room id.
     */
    public Single<Optional> changeSeat(int seat)
    {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (room == null)
            {
                Exception e = new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                emitter.onError(e);
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.changeSeat(roomId, seat))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * 点赞对局选手
     */
    public Single<LikeBean> like()
    {
        // This runs when like() is called, before any subscription: the free flag is cleared and
        // the UI is told at once, whatever the request later returns.
        if (mDetailBean != null && mDetailBean.getLikeInfo() != null)
        {
            mDetailBean.getLikeInfo().setIsFree(false);
            getEventBus().post(new VoiceRoomGameGuessLikeInfoUpdatedEvent());
        }
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (room == null)
            {
                Exception e = new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                emitter.onError(e);
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).subscribeOn(VoiceRoomRepository.getInstance().mScheduler)
                .flatMap(roomId -> {
                    // These checks read mDetailBean when the flatMap runs, not when like() was
                    // called; a thrown exception becomes the Single's onError.
                    if (mDetailBean == null)
                    {
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                    }
                    if (mDetailBean.getPlayer() == null)
                    {
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_guess_like_error_no_player));
                    }
                    LikeInfoBean likeInfo = mDetailBean.getLikeInfo();
                    if (likeInfo == null)
                    {
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_guess_like_error_no_gift_id));
                    }
                    // The gift id is taken now, so the map below uses the value from request time
                    // even if setDetail replaces the like info meanwhile.
                    long giftId = likeInfo.getGiftId();
                    // Sends the like request and looks up the receiver's user info in parallel;
                    // both must succeed. The results are packed by position as [likeBean,
                    // receiver, giftId, roomId], and the map below unpacks them by the same
                    // indexes, so the two orders must match.
                    return Single.zip(
                            com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.like(roomId.longValue(), mDetailBean.getPlayer().longValue()),
                            UserRepository.getInstance().getUserInfoPreferLocal(mDetailBean.getPlayer().longValue()),
                            (likeBean, receiverUserInfo) -> new Object[]{likeBean, receiverUserInfo, giftId, roomId});
                })
                .map(values -> {
                    LikeBean result = (LikeBean) values[0];
                    TUser receiverUserInfo = (TUser) values[1];
                    long giftId = (Long) values[2];
                    long roomId = (Long) values[3];

                    // With no receiver info, no local gift effect is built and only the server
                    // result is returned.
                    if (receiverUserInfo != null)
                    {
                        // 更新房间信息
                        VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
                        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        // The gift is simulated only if the user is still in the same room the
                        // like was sent for; after leaving or switching rooms it is skipped.
                        if (selfUserInfo != null && room != null && room.getRoom().getId() == roomId)
                        {
                            // 模拟送礼，需要更新房间数据
                            ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId);
                            // The gift is looked up in the locally cached config; an unknown id
                            // ends the map with an error instead of a partial notify.
                            if (gift == null)
                            {
                                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            }
                            // Only the first receiver is used; the server is expected to return at
                            // least one.
                            LikeBean.ReceiverBean receiverBean = result.getReceivers()[0];
                            // Builds a send-gift notification by hand: sender is self, amount 1,
                            // time from the server clock, and the gift id and price come from the
                            // server's receiver entry.
                            RoomSendGiftNotify notify = new RoomSendGiftNotify();
                            notify.setType(Constants.TYPE_ROOM_SEND_GIFT);
                            notify.setTime(CommonRepository.getInstance().getServerTime());
                            RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                            data.setSender(selfUserInfo);
                            GiftBaseInfo gbi = new GiftBaseInfo();
                            gbi.setId(receiverBean.getGiftId());
                            data.setGift(gbi);
                            data.setAmount(1);
                            data.setReceiver(receiverUserInfo);
                            data.setPrice(receiverBean.getPrice());
                            data.setLottery(result.getLottery());
                            // For a type 2 gift the configured like gift is kept as srcGift,
                            // because the gift id set above comes from the receiver entry and can
                            // differ.
                            if (gift.getType() == 2)
                            {
                                GiftBaseInfo src = new GiftBaseInfo();
                                src.setId(giftId);
                                data.setSrcGift(src);
                            }
                            notify.setData(data);
                            // Passes the built notification to the room repository's gift handler
                            // so room data is updated the same way as for a gift.
                            VoiceRoomRepository.getInstance().handleSendGiftNotify(notify, false);
                        }
                    }
                    // The server's LikeBean is returned unchanged; the simulated gift is only a
                    // side effect.
                    return result;
                });
    }

    /**
     * 打开麦克风
     */
    public Single<Boolean> openMic()
    {
        // Runs on the room scheduler. It fails if there is no game, or if the user is not seated
        // among the game's players.
        return Single.<Boolean>create(emitter -> {
            if (mDetailBean == null)
            {
                Exception e = new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                emitter.onError(e);
                return;
            }
            TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            boolean isInSeat = false;
            // The seat check compares each player's user id with self. If self info is null the
            // loop never matches, so the call fails as not on seat.
            for (DetailBean.PlayerBean playerBean : mDetailBean.getPlayers())
            {
                //noinspection ConstantConditions
                if (userInfo != null && playerBean.getUser().getUserId() == userInfo.getUserId())
                {
                    isInSeat = true;
                    break;
                }
            }
            if (!isInSeat)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_guess_switch_mic_error_not_on_seat)));
                return;
            }
            // Idempotent: if the mic is already marked on, it succeeds without touching the SDK or
            // the identify session.
            if (mDetailBean.getIsMicOn())
            {
                emitter.onSuccess(true);
                return;
            }
            // The SDK mic is opened before the flag is set, so the flag matches the SDK once the
            // call returns.
            DataCenter.getInstance().getVoiceSDK().openMic();
            mDetailBean.setIsMicOn(true);
            // Only in the playing phase does opening the mic start identification. The current
            // player is the performer (mode 0); everyone else answers (mode 1).
            if (mDetailBean.getState() == DetailBean.STATE_PLAYING && isInSeat)
            {
                // 开启语音识别
                if(userInfo!=null && mDetailBean.getPlayer().longValue() == userInfo.getUserId())
                {
                    // 我是表演者
                    startShowDetect();
                }
                else
                {
                    // 我是答题者
                    startAnswerDetect();
                }
            }
            // Reached after both the plain mic switch and the identify start.
            emitter.onSuccess(true);
        })
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * 关闭麦克风
     */
    public Single<Boolean> closeMic()
    {
        // Mirror of openMic, with the same game and seat checks and the same rules for a null
        // self.
        return Single.<Boolean>create(emitter -> {
            if (mDetailBean == null)
            {
                Exception e = new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                emitter.onError(e);
                return;
            }
            TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            boolean isInSeat = false;
            for (DetailBean.PlayerBean playerBean : mDetailBean.getPlayers())
            {
                //noinspection ConstantConditions
                if (userInfo != null && playerBean.getUser().getUserId() == userInfo.getUserId())
                {
                    isInSeat = true;
                    break;
                }
            }
            if (!isInSeat)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_guess_switch_mic_error_not_on_seat)));
                return;
            }
            // Already off means success with no SDK call.
            if (!mDetailBean.getIsMicOn())
            {
                emitter.onSuccess(true);
                return;
            }
            DataCenter.getInstance().getVoiceSDK().closeMic();
            mDetailBean.setIsMicOn(false);
            // Both stops reach the same stopIdentify, so whichever session is running ends; with
            // the mic off nothing is identified.
            stopShowDetect();
            stopAnswerDetect();
            emitter.onSuccess(true);
        })
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Stops any running session first, so only one identify session runs at a time. Topic and
     * topic id are read from mDetailBean, which callers have already checked for null.
     */
    private void startAnswerDetect()
    {
        stopAnswerDetect();
        //noinspection ConstantConditions
        AudioIdentifyManager.getInstance().startIdentify(1,
                mDetailBean.getTopic(),
                mDetailBean.getTopicId());
    }

    /**
     * Same as startAnswerDetect, but starts identify in mode 0 for the performer.
     */
    private void startShowDetect()
    {
        stopShowDetect();
        //noinspection ConstantConditions
        AudioIdentifyManager.getInstance().startIdentify(0,
                mDetailBean.getTopic(),
                mDetailBean.getTopicId());

    }

    /**
     * Calls the same stopIdentify as stopShowDetect; either one ends any running session.
     */
    private void stopAnswerDetect()
    {
        AudioIdentifyManager.getInstance().stopIdentify();
    }

    /**
     * Identical to stopAnswerDetect; kept separate only by call site.
     */
    private void stopShowDetect()
    {
        AudioIdentifyManager.getInstance().stopIdentify();
    }
    /**
     * Called by AudioIdentifyManager when the performer's speech is scored. Identification stops
     * first so no further result arrives, then the score is sent with Api.show. The response is
     * ignored and errors are only logged.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onShowed(String identifyResultJson, int score)
    {
        stopShowDetect();
        VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (room != null)
        {
            // Nothing is sent when the room has been left before the result arrived.
            com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.show(room.getRoom().getId(),score)
                    .subscribe(Functions.emptyConsumer(), e -> {
                        Log.e(TAG, "show exception", e);
                    });
        }
    }

    /**
     * Answerer counterpart of onShowed: stops identification and reports the score through
     * Api.answer, with errors only logged.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onAnswered(String identifyResultJson, int score)
    {
        stopAnswerDetect();
        VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (room != null)
        {
            com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.answer(room.getRoom().getId(),score)
                    .subscribe(Functions.emptyConsumer(), e -> {
                        Log.e(TAG, "answer exception", e);
                    });
        }
    }

    /**
     * 收到展示通知
     */
    public void onRoomGameGuessShowed(RoomGameGuessShowedNotify notify)
    {
        // The server notify is passed to event bus subscribers unchanged; no repository state
        // changes here.
        getEventBus().post(notify);
    }

    /**
     * 收到跳过通知
     */
    public void onRoomGameGuessPassed(RoomGameGuessPassedNotify notify)
    {
        // Same as the showed notify: forwarded to the event bus as received.
        getEventBus().post(notify);
    }

    /**
     * Fetches every online user in one page (page 1, size Integer.MAX_VALUE) and splits them into
     * game players and audience. The split runs on the room scheduler, the same one that handles
     * the other state changes.
     */
    public Single<VoiceRoomGameGuessOnlineBean> getOnlineUsers()
    {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (room == null)
            {
                Exception e = new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                emitter.onError(e);
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userOnlineList(roomId, 1, Integer.MAX_VALUE)
                .observeOn(VoiceRoomRepository.getInstance().mScheduler)
                .map(ur -> {
                    VoiceRoomGameGuessOnlineBean bean = new VoiceRoomGameGuessOnlineBean();
                    VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
                    // If the room changed or the game ended during the request, empty lists are
                    // returned instead of a split against stale state.
                    if (room == null || mDetailBean == null || room.getRoom().getId() != roomId.longValue())
                    {
                        bean.setPlayers(new ArrayList<>());
                        bean.setAudiences(new ArrayList<>());
                    }
                    else
                    {
                        // A set gives constant-time lookups. Example: players 7 and 9 with online
                        // users 7, 8, 9 give players [7, 9] and audiences [8], both in the online
                        // list's order.
                        Set<Long> playerIds = new HashSet<>(mDetailBean.getPlayers().size());
                        for (DetailBean.PlayerBean p : mDetailBean.getPlayers())
                        {
                            playerIds.add(p.getUser().getUserId());
                        }
                        List<TUser> players = new ArrayList<>();
                        List<TUser> audiences = new ArrayList<>();
                        for (TUser u : ur.getUsers())
                        {
                            if (playerIds.contains(u.getUserId()))
                            {
                                players.add(u);
                            }
                            else
                            {
                                audiences.add(u);
                            }
                        }
                        bean.setPlayers(players);
                        bean.setAudiences(audiences);
                    }
                    return bean;
                })).subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    private static final String TAG = "VoiceRoomGameGuessRepository";
    /**
     * volatile, so the double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private static volatile VoiceRoomGameGuessRepository sInstance = null;
    private VoiceRoomGameGuessRepository()
    {
        // Registers this instance to receive onShowed and onAnswered.
        AudioIdentifyManager.getInstance().setListener(this);
    }
    /**
     * Double-checked locking: the unsynchronized read is the fast path, and the second check
     * inside the lock stops two threads from both constructing.
     */
    public static VoiceRoomGameGuessRepository getInstance()
    {
        if (sInstance == null)
        {
            synchronized (VoiceRoomGameGuessRepository.class)
            {
                if (sInstance == null)
                {
                    sInstance = new VoiceRoomGameGuessRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Pairs the running like-info request with the room it was started for, so updateLikeInfo can
     * tell whether that request is still for the current room.
     */
    public static class LikeInfoDisposable
    {
        public Disposable disposable;
        public VoiceRoomDetailBean roomDetail;
    }

    /**
     * Non-null only while a like-info request is in flight. It is cleared when the request
     * succeeds or fails, and when the game detail is cleared.
     */
    private LikeInfoDisposable mLikeInfoDisposable;
    /**
     * Current game state, or null when no game is shown. Replaced only through setDetail, and read
     * by the actions above.
     */
    private VoiceRoomGameGuessDetailBean mDetailBean;

    /**
     * Two details are the same phase when the state and both its start and end times match.
     * Example: two PLAYING details with different end times count as different, so identification
     * restarts.
     */
    private boolean isSameState(VoiceRoomGameGuessDetailBean oldDetail,VoiceRoomGameGuessDetailBean newDetail)
    {
        if(oldDetail==newDetail)
        {
            return true;
        }
        if(oldDetail==null || newDetail==null)
        {
            return false;
        }
        return oldDetail.getState()==newDetail.getState()
                && oldDetail.getStateStartTime() == newDetail.getStateStartTime()
                && oldDetail.getStateEndTime() == newDetail.getStateEndTime();
    }
    /**
     * Applies a new game state, or null for no game. It sets the voice role and mic, starts or
     * stops identification by phase, fetches like info if missing, and always posts a change
     * event.
     */
    @SuppressLint("CheckResult")
    public void setDetail(VoiceRoomGameGuessDetailBean detailBean)
    {
        VoiceRoomGameGuessDetailBean oldDetail = mDetailBean;
        if(oldDetail!=null && detailBean!=null)
        {
            // The new detail always takes the like info and price from the previous one, so values
            // fetched by updateLikeInfo survive each update.
            detailBean.setLikeInfo(oldDetail.getLikeInfo());
            detailBean.setLikeGiftPrice(oldDetail.getLikeGiftPrice());
        }
        mDetailBean = detailBean;
        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        if (detailBean != null)
        {
            TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            boolean isInSeat = false;
            for (DetailBean.PlayerBean playerBean : detailBean.getPlayers())
            {
                //noinspection ConstantConditions
                if (userInfo != null && playerBean.getUser().getUserId() == userInfo.getUserId())
                {
                    isInSeat = true;
                    break;
                }
            }
            // Seated users broadcast. The SDK mic is closed if the detail says off, but it is not
            // opened here when the detail says on.
            if (isInSeat)
            {
                voiceSDK.becomeBroadcaster();
                if (!detailBean.getIsMicOn())
                {
                    voiceSDK.closeMic();
                }
            }
            else
            {
                voiceSDK.becomeAudience();
            }
            switch (detailBean.getState())
            {
                // Outside the playing phase any identify session is stopped.
                case DetailBean.STATE_WAITING:
                case DetailBean.STATE_READY:
                case DetailBean.STATE_START_COUNTDOWN:
                case DetailBean.STATE_RESULT:
                case DetailBean.STATE_PLAY_END:
                case DetailBean.STATE_GAME_RESULT:
                {
                    stopShowDetect();
                    stopAnswerDetect();
                }
                break;
                case DetailBean.STATE_PLAYING:
                {
                    // While playing, identification runs only for a seated user with the mic on;
                    // anyone else has it stopped.
                    if (isInSeat && detailBean.getIsMicOn())
                    {
                        // A session restarts only when the phase changed, so repeated updates
                        // within the same round keep the running session.
                        if(oldDetail == null || !isSameState(oldDetail,detailBean))
                        {
                            // 开启语音识别
                            if(userInfo!=null && detailBean.getPlayer().longValue() == userInfo.getUserId())
                            {
                                // 我是表演者
                                startShowDetect();
                            }
                            else
                            {
                                // 我是答题者
                                startAnswerDetect();
                            }
                        }
                    }
                    else
                    {
                        stopShowDetect();
                        stopAnswerDetect();
                    }
                }
                break;
                default:
                    // An unknown state is only logged; identification is left as it was.
                    CommonUtils.logError("Wrong state: " + detailBean.getState());
                    break;
            }
            // Like info is fetched only when none was carried over, which in practice means the
            // first detail after entering a game.
            if (detailBean.getLikeInfo() == null)
            {
                updateLikeInfo();
            }
        }
        else
        {
            // No game: become audience, close the mic, stop identification, and cancel any pending
            // like-info request.
            voiceSDK.becomeAudience();
            voiceSDK.closeMic();
            stopShowDetect();
            stopAnswerDetect();
            if (mLikeInfoDisposable != null)
            {
                mLikeInfoDisposable.disposable.dispose();
                mLikeInfoDisposable = null;
            }
        }
        // Posted for every call, including null, so listeners can also clear their game view.
        getEventBus().post(new VoiceRoomGameGuessChangedEvent(detailBean));
    }

    public VoiceRoomGameGuessDetailBean getDetail()
    {
        // Returns the live object, not a copy; changes made by callers affect this repository's
        // state.
        return mDetailBean;
    }

    private void updateLikeInfo()
    {
        // Keeps at most one like-info request, tied to the current room object.
        VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (room == null)
        {
            // Without a room any pending request is cancelled and nothing new starts.
            if (mLikeInfoDisposable != null)
            {
                mLikeInfoDisposable.disposable.dispose();
                mLikeInfoDisposable = null;
            }
        }
        else
        {
            if (mLikeInfoDisposable != null)
            {
                // Room identity is compared by reference; a refreshed room detail object counts as
                // a different room and restarts the request.
                if (mLikeInfoDisposable.roomDetail == room)
                {
                    // A request for this room is already running.
                    return;
                }
                else
                {
                    mLikeInfoDisposable.disposable.dispose();
                    mLikeInfoDisposable = null;
                }
            }
            mLikeInfoDisposable = new LikeInfoDisposable();
            mLikeInfoDisposable.roomDetail = room;
            // Fetches the like info, then the goods entry for its gift id, and pairs the like info
            // with the first gift's goods. The result is handled on the room scheduler.
            mLikeInfoDisposable.disposable = com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.likeInfo()
                    .flatMap(likeInfo -> com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(
                            Collections.singletonList(likeInfo.getGiftId()),
                            null))
                            .map(me -> new Object[]{likeInfo, me.getGifts()[0].getGoods()}))
                    .observeOn(VoiceRoomRepository.getInstance().mScheduler)
                    .subscribe(values -> {
                        // Cleared first, so a later updateLikeInfo can start a new request even if
                        // the result below is dropped.
                        mLikeInfoDisposable = null;
                        LikeInfoBean likeInfo = (LikeInfoBean) values[0];
                        GoodsInfoBean likeGiftPrice = (GoodsInfoBean) values[1];

                        VoiceRoomDetailBean r = VoiceRoomRepository.getInstance().getCurrentRoom();
                        // The result is applied only if the same room object is still current and
                        // a game detail exists; otherwise it is discarded.
                        if (r == room && mDetailBean != null)
                        {
                            mDetailBean.setLikeInfo(likeInfo);
                            // A missing goods entry gives a price of 0.0.
                            if (likeGiftPrice == null)
                            {
                                mDetailBean.setLikeGiftPrice(0.0);
                            }
                            else
                            {
                                mDetailBean.setLikeGiftPrice(likeGiftPrice.getPrice());
                            }
                            getEventBus().post(new VoiceRoomGameGuessLikeInfoUpdatedEvent());
                        }
                    }, e -> {
                        // Failures are only logged. There is no retry until a later setDetail
                        // finds the like info still null.
                        mLikeInfoDisposable = null;
                        Log.e(TAG, "updateLikeInfo exception", e);
                    });
        }
    }
}
