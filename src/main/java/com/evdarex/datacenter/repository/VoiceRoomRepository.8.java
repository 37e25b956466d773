package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageRemovedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageReplacedEvent;
import com.evdarex.datacenter.event.VoiceRoomRankUpdatedEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNoviceGuideGiftBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.WealthListBean;
import com.evdarex.datacenter.manager.AudioIdentifyManager;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageCollectBean;
import com.evdarex.datacenter.utils.DressUtil;
import com.evdarex.datacenter.utils.MQTTUtil;
import com.evdarex.datacenter.utils.MusicPlayer;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.media.result.Optional;
import service.ServiceLocator;
import app.upload.UploadFile;
import app.upload.Uploader;

public class VoiceRoomRepository extends BaseRepository
{
    private static final String TAG;
    /**
     * All room-state work is funnelled through this one-thread scheduler, so reads and writes of
     * mCurrentRoom and the timers from its callbacks never run in parallel with each other.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private Disposable mCollectDisposable;
    private long mCollectMessageId;
    private Timer mRefreshTimer;
    private TimerTask mRefreshTask;
    private MQTTClient mRoomChatMQTT;
    private VoiceRoomDetailBean mCurrentRoom;
    private final IVoiceSDK.VoiceSDKListener mAudioStateListener;

    // private
    @SuppressLint("CheckResult")
    private void refreshRoomDetail()
    {
        // Any pending refresh task is cancelled first, so at most one scheduled refresh exists at
        // a time.
        stopRefreshRoomDetail();
        Single
                .create(this::doRefreshRoomDetail)
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), VoiceRoomRepository::onRefreshRoomDetailError);
    }

    private void startRefreshRoomDetail()
    {
        // The Timer is created once and reused; stopping a refresh only cancels the task and keeps
        // the timer.
        if (mRefreshTimer == null)
            mRefreshTimer = new Timer();
        refreshRoomDetail();
    }

    private void stopRefreshRoomDetail()
    {
        if (mRefreshTask != null) {
            mRefreshTask.cancel();
            mRefreshTask = null;
        }
    }

    /**
     * The result has the same length and order as dresses, and an empty list gives an empty array.
     */
    private long[] resolveDressItemIds(List<UserDressInfoBean> dresses)
    {
        long[] dressIds = new long[dresses.size()];
        for (int i = 0, len = dresses.size(); i < len; i++)
            dressIds[i] = dresses.get(i).getDress().getItemId();
        return dressIds;
    }

    /**
     * Seat order is kept as received, and an empty array gives an empty list.
     */
    private List<VoiceRoomDetailBean.SeatBean> resolveSeats(DetailBean.SeatBean[] seats)
    {
        List<VoiceRoomDetailBean.SeatBean> resolvedSeats = new ArrayList<>();
        for (DetailBean.SeatBean seat : seats) {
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

    /**
     * Blocks the calling thread until each request finishes. Returns null on success, or the
     * Throwable that stopped it.
     */
    @SuppressLint("CheckResult")
    private Throwable openRoomSync(VoiceRoomDetailBean room, Integer mode, Integer gameId)
    {
        Throwable throwable = null;

        {
            final CountDownLatch _latch = new CountDownLatch(1);
            final List<Object> _result = new ArrayList<>();
            // The code reads _result.get(0) once the latch opens, so both the success and the
            // error callback must add exactly one entry before counting down.
            Api
                    .open(room.getRoom().getId(), mode, gameId)
                    .subscribe(data -> VoiceRoomRepository.onOpenRoomSuccess(_result, _latch, data),
                            error -> VoiceRoomRepository.onOpenRoomError(_result, _latch, error));
            try {
                _latch.await();
            }
            catch (InterruptedException ex) {
                Log.e(TAG, "joinRoom exception", ex);
                // An interrupt is returned rather than rethrown. Mode, game and seats are not
                // touched yet at this point, so the room bean stays as it was.
                return ex;
            }
            if (_result.get(0) instanceof Throwable) {
                return (Throwable) _result.get(0);
            }
        }

        // These are applied only after the server accepted the open. A null mode or gameId leaves
        // the existing value in place.
        if (mode != null)
            room.setMode(mode);
        if (gameId != null) {
            DetailBean.GameBean game = new DetailBean.GameBean();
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
                    .subscribe(data -> VoiceRoomRepository.onGetSelfUserInfoSuccess(_result, _latch, data),
                            error -> VoiceRoomRepository.onGetSelfUserInfoError(_result, _latch, error));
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
        // Seats must hold at least one entry, because get(0) throws on an empty list. The local
        // user always takes seat 0.
        VoiceRoomDetailBean.SeatBean selfSeat = room.getSeats().get(0); // 第一个麦位
        selfSeat.setUser(self);
        selfSeat.setIsMicOff(true); // 静音
        selfSeat.setIsMicBan(false); // 未禁麦
        // throwable is still null here, which the caller reads as success.
        return throwable;
    }

    private void startCollectTimer()
    {
        stopCollectTimer();
        // 1 * 60 * 1000 = 60000 ms, one minute. The result is delivered on mScheduler so the
        // callback can touch mCurrentRoom. The earlier stop ensures only one timer is pending.
        mCollectDisposable = Completable
                .timer(1 * 60 * 1000, TimeUnit.MILLISECONDS)
                .observeOn(mScheduler)
                .subscribe(this::onCollectTimerFinished, VoiceRoomRepository::onCollectTimerError);
    }

    private void stopCollectTimer()
    {
        if (mCollectDisposable != null) {
            if (!mCollectDisposable.isDisposed())
                mCollectDisposable.dispose();
            mCollectDisposable = null;
        }
    }

    /**
     * Returns Boolean true when the room was left or there was no room, and returns the Throwable
     * when leaving the voice SDK room failed. Callers must tell the two apart by type.
     */
    @SuppressLint("CheckResult")
	private Object leaveRoomSync(int reason)
    {
        // Leaving is idempotent: with no current room, nothing is torn down and no event is
        // posted.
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
                    .subscribe(data -> VoiceRoomRepository.onLeaveRoomSuccess(_result, _latch, data),
                            error -> VoiceRoomRepository.onLeaveRoomError(_result, _latch, error));
            try {
                _latch.await();
            }
            catch (InterruptedException ex) {
                return ex;
            }
            // On failure, the method returns before any MQTT, server or field cleanup, so
            // mCurrentRoom is kept.
            if (_result.get(0) instanceof Throwable) { // 出现异常时不能离开
                return _result.get(0);
            }
        }

        // 离开房间
        mRoomChatMQTT.getEventBus().r(this);
        mRoomChatMQTT.destroy();
        mRoomChatMQTT = null;
        // The topic unsubscribe and the server exit call are only made while logged in.
        if (VerifyRepository.getInstance().isLogined()) {
            {
                // 取消订阅房间主题
                MQTTClient mqtt = VerifyRepository.getInstance().getUserMQTTOnline();
                if (mqtt != null) {
                    mqtt.getEventBus().r(this);
                    mqtt.unsubscribe(MQTTUtil.getVoiceRoomTopic(mCurrentRoom.getRoom().getId()).getTopic());
                }
            }
            // This is fire-and-forget: the leave does not wait for the exit request, and its
            // failure is only passed to onExitRoomError.
            Api
                    .exit(mCurrentRoom.getRoom().getId())
                    .subscribe(Functions.emptyConsumer(), VoiceRoomRepository::onExitRoomError);
        }
        // The room is cleared before the leaved event is posted, so listeners already see no
        // current room.
        mCurrentRoom = null;
        VoiceRoomGameSingRepository.getInstance().setDetail(null);

        stopRefreshRoomDetail();
        stopCollectTimer();
        MusicPlayer.getInstance().off();

        // This is posted last, after all timers, music and game state have been stopped.
        getEventBus().k(new VoiceRoomLeavedEvent(reason));

        return true;
    }

    /**
     * Only the first message with this id is removed. If none matches, nothing changes and no
     * event is posted. Requires a current room.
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
            getEventBus().k(new VoiceRoomMessageRemovedEvent(messageId));
        }
    }

    /**
     * index must be inside the current message list, otherwise set throws.
     */
    private void replaceMessage(int index, VoiceRoomMessageBaseBean message)
    {
        mCurrentRoom.getMessages().set(index, message);
        getEventBus().k(new VoiceRoomMessageReplacedEvent(message));
    }

    /**
     * The timer has completed, so its disposable is dropped here rather than disposed. The new
     * message id is kept in mCollectMessageId.
     */
    private void onCollectTimerFinished() throws Exception
    {
        mCollectDisposable = null;
        long messageId = generateMessageId();
        mCollectMessageId = messageId;
        VoiceRoomMessageBaseBean message = new VoiceRoomMessageCollectBean();
        message.setId(messageId);
        message.setTime(CommonRepository.getInstance().getServerTime());
        addMessage(message);
    }

    private static void onCollectTimerError(Throwable error) throws Exception
    {
        Log.e(TAG, "startTimerCollect exception", error);
    }

    /**
     * mCurrentRoom is read once into a local, so a leave between the check and the use cannot turn
     * it null. Emits the room id, or an error with the room-not-exist text.
     */
    private void roomRemoveManagerCheckRoom(SingleEmitter emitter) throws Exception
    {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static SingleSource roomRemoveManagerRequest(long userId, Long roomId) throws Exception
    {
        // managerRemove takes the room id first, which is the reverse of this method's argument
        // order.
        return com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerRemove(roomId, userId);
    }

    private void searchRoomUserCheckRoom(SingleEmitter emitter) throws Exception
    {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static SingleSource searchRoomUserRequest(String keyword, Long roomId) throws Exception
    {
        return com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerSearch(roomId, keyword);
    }

    // 新手引导送礼成功后，在本地生成一条送礼通知
    private UserNoviceGuideGiftBean sendGiftByGuideOnResult(long giftId, TUser receiver, double price,
            UserNoviceGuideGiftBean data) throws Exception
    {
        // A positive lottery value marks the novice guide as completed.
        if (data.getLottery() > 0)
            SelfRepository.getInstance().setIsGuideCompleted(true);
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The local notify is only built when the local user is cached and a room is still
        // current. Otherwise, the server result is returned with no notify.
        if (self != null && mCurrentRoom != null) {
            RoomSendGiftNotify notify = new RoomSendGiftNotify();
            notify.setType(4000);
            notify.setTime(CommonRepository.getInstance().getServerTime());
            RoomSendGiftNotify.RoomSendGiftData giftData = new RoomSendGiftNotify.RoomSendGiftData();
            giftData.setSender(self);
            GiftBaseInfo gift = new GiftBaseInfo();
            gift.setId(giftId);
            giftData.setGift(gift);
            // The guide gift is always sent as a single item.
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
        // This throws before any request is made, so no guide gift goes out when not in a room.
        if (mCurrentRoom == null)
            throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api
                .userNoviceGuideGift()
                .observeOn(mScheduler)
                .map(data -> sendGiftByGuideOnResult(giftId, receiver, price, data));
    }

    private void setPKPunishmentCheckRoom(SingleEmitter emitter) throws Exception
    {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    /**
     * Any successful response maps to TRUE. Failures reach the subscriber as errors, never as
     * FALSE.
     */
    private static Boolean setPKPunishmentToTrue(Optional data) throws Exception
    {
        return Boolean.TRUE;
    }

    private static SingleSource setPKPunishmentRequest(String content, Long roomId) throws Exception
    {
        return Api.pkPunishContent(roomId, content).map(data -> setPKPunishmentToTrue(data));
    }

    private void setSeatNumCheckRoom(SingleEmitter emitter) throws Exception
    {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static SingleSource setSeatNumRequest(int seatNum, Long roomId) throws Exception
    {
        return com.evdarex.datacenter.http.modules.business.voice.room.mic.Api.seatNum(roomId, seatNum);
    }

    private void startPKCheckRoom(SingleEmitter emitter) throws Exception
    {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static Boolean startPKToTrue(Optional data) throws Exception
    {
        return Boolean.TRUE;
    }

    private static SingleSource startPKRequest(Long roomId) throws Exception
    {
        return Api.pkStart(roomId).map(data -> startPKToTrue(data));
    }

    private void startPKReadyCheckRoom(SingleEmitter emitter) throws Exception
    {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static Boolean startPKReadyToTrue(Optional data) throws Exception
    {
        return Boolean.TRUE;
    }

    private static SingleSource startPKReadyRequest(Long roomId) throws Exception
    {
        return Api.pkReadyStart(roomId).map(data -> startPKReadyToTrue(data));
    }

    private void stopPKCheckRoom(SingleEmitter emitter) throws Exception
    {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static Boolean stopPKToTrue(Optional data) throws Exception
    {
        return Boolean.TRUE;
    }

    private static SingleSource stopPKRequest(Long roomId) throws Exception
    {
        return Api.pkClose(roomId).map(data -> stopPKToTrue(data));
    }

    private void timerCloseCheckRoom(SingleEmitter emitter) throws Exception
    {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static Boolean timerCloseToTrue(Optional data) throws Exception
    {
        return Boolean.TRUE;
    }

    private static SingleSource timerCloseRequest(Long roomId) throws Exception
    {
        return Api.timerClose(roomId).map(data -> timerCloseToTrue(data));
    }

    private void timerDelayCheckRoom(SingleEmitter emitter) throws Exception
    {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static Boolean timerDelayToTrue(Optional data) throws Exception
    {
        return Boolean.TRUE;
    }

    private static SingleSource timerDelayRequest(int time, Long roomId) throws Exception
    {
        return Api.timerDelay(roomId, time).map(data -> timerDelayToTrue(data));
    }

    private void timerStartCheckRoom(SingleEmitter emitter) throws Exception
    {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static Boolean timerStartToTrue(Optional data) throws Exception
    {
        return Boolean.TRUE;
    }

    private static SingleSource timerStartRequest(int time, Long roomId) throws Exception
    {
        return Api.timerStart(roomId, time).map(data -> timerStartToTrue(data));
    }

    private void updateRoomCheckRoom(SingleEmitter emitter) throws Exception
    {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    /**
     * Api.update takes cover before background, which differs from the order of this method's own
     * parameters.
     */
    private static SingleSource updateRoomWithCover(Long roomId, String name, Long tagId, String notice,
            String welcome, String background, Integer type, String password, String cover) throws Exception
    {
        return Api.update(roomId, name, tagId, notice, welcome, cover, background, type, password);
    }

    // 有封面文件时先上传，再用上传结果更新房间
    private static SingleSource updateRoomRequest(UploadFile coverFile, String name, Long tagId, String notice,
            String welcome, String background, Integer type, String password, Long roomId) throws Exception
    {
        // Without a cover file, nothing is uploaded and cover is sent as null.
        if (coverFile == null)
            return Api.update(roomId, name, tagId, notice, welcome, null, background, type, password);
        return ((Uploader) ServiceLocator.get(Uploader.class))
                .upload(coverFile, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(cover -> updateRoomWithCover(roomId, name, tagId, notice, welcome, background, type, password, cover));
    }

    private void wealthListCheckRoom(SingleEmitter emitter) throws Exception
    {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private WealthListBean wealthListOnResult(int type, Long roomId, WealthListBean data) throws Exception
    {
        // Only type 0 refreshes the cached wealth ranking. Other types just pass data through.
        if (type == 0) {
            VoiceRoomDetailBean room = mCurrentRoom;
            // The cache is updated only if the same room is still current when the response
            // arrives. After a leave or a switch, the result is returned but not stored.
            if (room != null && room.getRoom().getId() == roomId.longValue()) {
                List<TUser> wealths = new ArrayList<>();
                for (WealthListBean.ListBean item : data.getList())
                    wealths.add(item.getUser());
                mCurrentRoom.setWealths(wealths);
                getEventBus().k(new VoiceRoomRankUpdatedEvent(wealths));
            }
        }
        return data;
    }

    private SingleSource wealthListRequest(int type, Long roomId) throws Exception
    {
        return Api.wealthList(roomId, type).map(data -> wealthListOnResult(type, roomId, data));
    }
}
