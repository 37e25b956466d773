package com.evdarex.datacenter.repository;
import android.util.Log;

import app.media.result.Optional;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BriefBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.notify.RoomSendGiftAllMicNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import io.reactivex.Scheduler;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class VoiceRoomRepository extends BaseRepository {
    private static final String TAG;
    /**
     * Single-thread scheduler: room refreshes and local gift notifies observed here run one at a
     * time and in order, so their reads and writes of mCurrentRoom never overlap each other.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private VoiceRoomDetailBean mCurrentRoom;
    private Timer mRefreshTimer;
    private TimerTask mRefreshTask;

    private static void onMqttNotifyError(Throwable e) throws Exception {
        Log.e(TAG, "onMQTTTNotify exception", e);
    }

    private void checkRoomForMic(SingleEmitter<Long> emitter) throws Exception {
        // Reads the field once so the null check and the id read see the same room.
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static Boolean onMicOnSuccess(Optional result) throws Exception {
        // The local mic is opened only after the server accepted micOn. A failed request leaves it
        // unchanged.
        DataCenter.getInstance().getVoiceSDK().openMic();
        return true;
    }

    private static SingleSource<Boolean> micOnRequest(Long roomId) throws Exception {
        return Api.micOn(roomId)
                .map(result -> onMicOnSuccess(result));
    }

    /**
     * Each result slot holds either a value or the Throwable. The latch is counted down on success
     * and on failure alike, so a waiter is released either way and must check the element types.
     */
    private static void onOpenRoomSyncSuccess(List<Object> results, final CountDownLatch countDownLatch, Optional optional) throws Exception {
        results.add(true);
        countDownLatch.countDown();
    }

    private static void onOpenRoomSyncError(List<Object> results, final CountDownLatch countDownLatch, Throwable e) throws Exception {
        results.add(e);
        countDownLatch.countDown();
    }

    /**
     * Adds the loaded user, or the error in the paired handler, and always counts down once.
     */
    private static void onOpenRoomSyncUser(List<Object> results, final CountDownLatch countDownLatch, TUser user) throws Exception {
        results.add(user);
        countDownLatch.countDown();
    }

    private static void onOpenRoomSyncUserError(List<Object> results, final CountDownLatch countDownLatch, Throwable e) throws Exception {
        results.add(e);
        countDownLatch.countDown();
    }

    private void checkRoomForScreen(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static Boolean onScreenOpenSuccess(Optional result) throws Exception {
        return true;
    }

    private static SingleSource<Boolean> screenOpenRequest(Long roomId) throws Exception {
        return Api.screenOpen(roomId)
                .map(result -> onScreenOpenSuccess(result));
    }

    private void emitOpenSpeaker(SingleEmitter<Boolean> emitter) throws Exception {
        // Unlike the checkRoomFor methods, this reads mCurrentRoom again after the null check.
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        // The SDK speaker is opened first; the room flag is set only after that call returns.
        DataCenter.getInstance().getVoiceSDK().openSpeaker();
        mCurrentRoom.setIsSpeakerOpen(true);
        emitter.onSuccess(true);
    }

    private static void logOpenSpeakerError(Throwable e) throws Exception {
        Log.e(TAG, "openSpeaker exception", e);
    }

    private static void logLeaveRoomOnClosedError(Throwable e) throws Exception {
        Log.e(TAG, "leaveRoom exception", e);
    }

    private void onBriefLoaded(VoiceRoomDetailBean snapshot, SingleEmitter<Boolean> emitter, BriefBean bean) throws Exception {
        // Compares references, not ids. If the user left or switched rooms while the brief was in
        // flight, the result is dropped and no new refresh is scheduled, so polling for the old
        // room stops here.
        if (snapshot != mCurrentRoom) { //已经不是当前房间了
            emitter.onSuccess(true);
            return;
        }
        // A closed room ends polling: success is reported, no timer is rescheduled, and leaving
        // runs as a separate fire-and-forget call whose errors are only logged.
        if (!bean.getRoom().getIsOpen()) { //已经关闭
            emitter.onSuccess(true);
            leaveRoom(2).subscribe(Functions.emptyConsumer(), e -> logLeaveRoomOnClosedError(e));
            return;
        }
        //更新房间数据
        mCurrentRoom.setRoom(bean.getRoom());
        List<VoiceRoomDetailBean.SeatBean> seats = resolveSeats(bean.getSeats());
        // The order comes from SeatBean's compareTo.
        Collections.sort(seats);
        mCurrentRoom.setSeats(seats);
        mCurrentRoom.setMy(bean.getMy());
        mCurrentRoom.setPk(bean.getPk());
        // Arrays.asList is fixed-size, so it is copied into an ArrayList to let later code add or
        // remove ponds.
        mCurrentRoom.setPonds(new ArrayList<>(Arrays.asList(bean.getPonds())));
        // Only mode 0 syncs the voice SDK with the seat list. The mic opens only when the local
        // user holds a seat that is neither banned nor switched off. If local self info is null,
        // no seat matches, so the user becomes audience.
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
        mRefreshTask = new TimerTask(){
            @Override
            public void run() {
                // Clears the field before refreshing, so it never points at a task that has
                // already run.
                VoiceRoomRepository.setRefreshTask(VoiceRoomRepository.this, null);
                VoiceRoomRepository.refreshRoom(VoiceRoomRepository.this);
            }
        };
        // Timer.schedule throws IllegalStateException if mRefreshTimer has been cancelled. A new
        // TimerTask is created every time because a task instance cannot be scheduled twice.
        mRefreshTimer.schedule(mRefreshTask, 3000);
        //发通知
        getEventBus().post(new VoiceRoomRefreshedEvent(mCurrentRoom));
    }

    private static void logLeaveRoomOnApiError(Throwable e) throws Exception {
        Log.e(TAG, "leaveRoom exception", e);
    }

    private void onBriefError(SingleEmitter<Boolean> emitter, Throwable e) throws Exception {
        // Error code 12 leaves the room and does not reschedule, so polling stops. Every other
        // error keeps the 3-second polling alive below.
        if (e instanceof ApiException && ((ApiException) e).getCode() == 12) {
            leaveRoom(4).subscribe(Functions.emptyConsumer(), e1 -> logLeaveRoomOnApiError(e1));
            emitter.onError(e);
            return;
        }
        //重新开始定时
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
     * With no current room this succeeds without a request and without scheduling a timer, so
     * polling does not restart by itself.
     */
    private void fetchBriefForRefresh(SingleEmitter<Boolean> emitter) throws Exception {
        final VoiceRoomDetailBean snapshot = mCurrentRoom;
        if (snapshot == null) {
            emitter.onSuccess(true);
            return;
        }
        // The room is captured before the call, so onBriefLoaded can tell whether the room changed
        // meanwhile.
        Api.brief(snapshot.getRoom().getId())
                .subscribeOn(mScheduler)
                .subscribe(bean -> onBriefLoaded(snapshot, emitter, bean), e -> onBriefError(emitter, e));
    }

    private static void logRefreshRoomDetailError(Throwable e) throws Exception {
        Log.e(TAG, "refresh room detail exception", e);
    }

    private void checkRoomForRemoveBlack(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static Boolean onBlackRemoveSuccess(Optional result) throws Exception {
        return true;
    }

    private static SingleSource<Boolean> blackRemoveRequest(long userId, Long roomId) throws Exception {
        return Api.blackRemove(roomId, userId)
                .map(result -> onBlackRemoveSuccess(result));
    }

    private void checkRoomForAddManager(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static SingleSource managerAddRequest(long userId, Long roomId) throws Exception {
        return com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerAdd(roomId, userId);
    }

    private void checkRoomForGiftBag(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private GiftBagBean onGiftBagSentToAllMic(int amount, GiftBagBean bean) throws Exception {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null && mCurrentRoom != null) {
            RoomSendGiftAllMicNotify notify = new RoomSendGiftAllMicNotify();
            notify.setType(4033);
            notify.setTime(CommonRepository.getInstance().getServerTime());
            RoomSendGiftAllMicNotify.RoomSendGiftAllMicData data = new RoomSendGiftAllMicNotify.RoomSendGiftAllMicData();
            data.setSender(user);
            GiftBaseInfo giftBaseInfo = new GiftBaseInfo();
            // Requires the response to hold at least one receiver; an empty array throws here.
            // Only the first receiver's gift id goes into the all-mic notify.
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

    private GiftBagBean onGiftBagReceiversLoaded(GiftBagBean bean, int amount, ConfigBean.GiftBean gift, long giftId, List<TUser> users) throws Exception {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self != null && mCurrentRoom != null) {
            //在本地为每个接收者合成送礼通知并处理
            for (int i = 0, size = bean.getReceivers().length; i < size; i++) {
                GiftBagBean.ReceiverBean receiver = bean.getReceivers()[i];
                // Assumes users is index-aligned with receivers, the same size and order as the
                // userIds built from them. A shorter list throws.
                TUser user = users.get(i);
                RoomSendGiftNotify notify = new RoomSendGiftNotify();
                notify.setType(4000);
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
                // For type 2 the gift shown per receiver can differ from the requested one. The
                // requested id is kept as the source gift.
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

    private SingleSource<GiftBagBean> loadGiftBagReceivers(int amount, ConfigBean.GiftBean gift, long giftId, GiftBagBean bean) throws Exception {
        List<Long> userIds = new ArrayList<>(bean.getReceivers().length);
        for (GiftBagBean.ReceiverBean receiver : bean.getReceivers()) {
            userIds.add(receiver.getUserId());
        }
        // Notifies are built on mScheduler. A failure while loading users or building notifies is
        // turned into a normal value by onGiftBagReceiversError, so the send itself still
        // succeeds.
        return UserRepository.getInstance().getUserInfosPreferLocal(userIds).observeOn(mScheduler)
                .map(users -> onGiftBagReceiversLoaded(bean, amount, gift, giftId, users))
                .onErrorReturn(e -> onGiftBagReceiversError(bean, e));
    }

    /**
     * Validates against the locally cached gift config before any request is sent. Problems are
     * thrown as Error, not Exception.
     */
    private SingleSource<GiftBagBean> giftBagRequest(long giftId, int amount, List<Long> receiverIds, boolean receiverWholeMic, Long roomId) throws Exception {
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        ConfigBean.GiftBean gift = config.getGiftById(giftId);
        if (gift == null) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        // Type 2 gifts must be sent one at a time; any other amount is rejected before the
        // request.
        if (gift.getType() == 2 && amount != 1) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
        }
        // The single all-mic notify is used only with more than one receiver, the whole-mic flag
        // set, and a gift that is not type 2. A single receiver or a type 2 gift falls back to one
        // notify per receiver.
        if (receiverIds.size() > 1 && receiverWholeMic && gift.getType() != 2) {
            return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftBag(mCurrentRoom.getRoom().getId(), giftId, amount, receiverIds, true).observeOn(mScheduler)
                    .map(bean -> onGiftBagSentToAllMic(amount, bean));
        } else {
            return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftBag(mCurrentRoom.getRoom().getId(), giftId, amount, receiverIds, false)
                    .flatMap(bean -> loadGiftBagReceivers(amount, gift, giftId, bean));
        }
    }

    private void checkRoomForGiftShop(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private GiftShopBean onGiftShopSentToAllMic(int amount, GiftShopBean bean) throws Exception {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null && mCurrentRoom != null) {
            RoomSendGiftAllMicNotify notify = new RoomSendGiftAllMicNotify();
            notify.setType(4033);
            notify.setTime(CommonRepository.getInstance().getServerTime());
            RoomSendGiftAllMicNotify.RoomSendGiftAllMicData data = new RoomSendGiftAllMicNotify.RoomSendGiftAllMicData();
            data.setSender(user);
            GiftBaseInfo giftBaseInfo = new GiftBaseInfo();
            // Requires at least one receiver in the response; only the first receiver's gift id is
            // used.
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

    private GiftShopBean onGiftShopReceiversLoaded(GiftShopBean bean, int amount, ConfigBean.GiftBean gift, long giftId, List<TUser> users) throws Exception {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self != null && mCurrentRoom != null) {
            //在本地为每个接收者合成送礼通知并处理
            for (int i = 0, size = bean.getReceivers().length; i < size; i++) {
                GiftShopBean.ReceiverBean receiver = bean.getReceivers()[i];
                TUser user = users.get(i);
                RoomSendGiftNotify notify = new RoomSendGiftNotify();
                notify.setType(4000);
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

    private SingleSource<GiftShopBean> loadGiftShopReceivers(int amount, ConfigBean.GiftBean gift, long giftId, GiftShopBean bean) throws Exception {
        List<Long> userIds = new ArrayList<>(bean.getReceivers().length);
        for (GiftShopBean.ReceiverBean receiver : bean.getReceivers()) {
            userIds.add(receiver.getUserId());
        }
        // Same as the bag path: built on mScheduler, and errors are replaced by
        // onGiftShopReceiversError's return value.
        return UserRepository.getInstance().getUserInfosPreferLocal(userIds).observeOn(mScheduler)
                .map(users -> onGiftShopReceiversLoaded(bean, amount, gift, giftId, users))
                .onErrorReturn(e -> onGiftShopReceiversError(bean, e));
    }

    private SingleSource<GiftShopBean> giftShopRequest(long giftId, int amount, List<Long> receiverIds, boolean receiverWholeMic, Long roomId) throws Exception {
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        ConfigBean.GiftBean gift = config.getGiftById(giftId);
        if (gift == null) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        // Type 2 gifts allow only an amount of exactly 1.
        if (gift.getType() == 2 && amount != 1) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
        }
        // Same rule as giftBagRequest: the all-mic path needs more than one receiver, the
        // whole-mic flag, and a gift that is not type 2.
        if (receiverIds.size() > 1 && receiverWholeMic && gift.getType() != 2) {
            return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftShop(mCurrentRoom.getRoom().getId(), giftId, amount, receiverIds, true).observeOn(mScheduler)
                    .map(bean -> onGiftShopSentToAllMic(amount, bean));
        } else {
            return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftShop(mCurrentRoom.getRoom().getId(), giftId, amount, receiverIds, false)
                    .flatMap(bean -> loadGiftShopReceivers(amount, gift, giftId, bean));
        }
    }

    private void checkRoomForIncomeStat(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private void checkRoomForKick(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static SingleSource kickRequest(long userId, Long roomId) throws Exception {
        return Api.kick(roomId, userId);
    }
}
