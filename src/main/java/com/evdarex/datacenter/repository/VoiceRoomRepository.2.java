package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.j_2;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.SubmitOrderBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GetGoodsParam;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.BoxInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenableBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.AllLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.SmashBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxOpenBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxPageInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggAllLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.media.result.Optional;

/**
 * Repository for the current voice room. Most calls read the room id from mCurrentRoom when
 * subscribed and fail with room_not_exist while no room is held.
 */
public class VoiceRoomRepository extends BaseRepository {

    private static final String TAG;
    private long mCollectMessageId;
    private VoiceRoomDetailBean mCurrentRoom;

    /**
     * The objs array must hold the OpenBean at index 0 and the ConfigBean at index 1, or the casts
     * throw ClassCastException.
     */
    private static VoiceRoomBoxOpenBean openBoxResult(Object[] objs) throws Exception {
        OpenBean open = (OpenBean) objs[0];
        ConfigBean config = (ConfigBean) objs[1];
        ConfigBean.GiftBean resultGift = config.getGiftById(open.getGiftId());
        // A gift id missing from the config is thrown as an Error, while missing goods in
        // toBoxInfoPages throw an Exception, so handlers that catch only Exception see the two
        // cases differently.
        if (resultGift == null) {
            throw new Error(j_2.a().getString(R.string.datacenter_parse_gift_config_failed));
        }
        VoiceRoomBoxOpenBean result = new VoiceRoomBoxOpenBean();
        result.setGift(resultGift);
        result.setGiftNum(open.getGiftNum());
        return result;
    }

    private static Single<List<VoiceRoomBoxPageInfoBean>> fetchBoxOpenable(Object[] objs) throws Exception {
        OpenableBean openable = (OpenableBean) objs[0];
        ConfigBean config = (ConfigBean) objs[1];
        List<Long> giftIds = new ArrayList<>();
        for (BoxInfoBean info : openable.getBoxes()) {
            giftIds.add(info.getGiftId());
        }
        // With no boxes, this returns an empty list without calling the goods API. Duplicate gift
        // ids are passed on as they are.
        if (giftIds.size() == 0) {
            return Single.just(new ArrayList<>());
        }
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(giftIds, null)).map(result -> toBoxInfoPages(openable, config, result));
    }

    /**
     * Builds one page per box, in the order of openable.getBoxes(), and each page id is its box
     * id. One box with an unknown gift or no goods fails the whole list, not just that box.
     */
    private static List<VoiceRoomBoxPageInfoBean> toBoxInfoPages(OpenableBean openable, ConfigBean config, GiftGoodsBean result) throws Exception {
        List<VoiceRoomBoxPageInfoBean> pages = new ArrayList<>();
        for (BoxInfoBean info : openable.getBoxes()) {
            VoiceRoomBoxInfoBean boxInfo = new VoiceRoomBoxInfoBean();
            boxInfo.setId(info.getId());
            boxInfo.setUser(info.getUser());
            ConfigBean.GiftBean resultGift = config.getGiftById(info.getGiftId());
            if (resultGift == null) {
                throw new Error(j_2.a().getString(R.string.datacenter_parse_gift_config_failed));
            }
            boxInfo.setGift(resultGift);
            // -1 marks a gift that has no goods (and so no price)
            double price = -1;
            for (GiftGoodsBean.GiftBean item : result.getGifts()) {
                // The first goods entry whose id matches wins. Later duplicates are ignored.
                if (item.getId() == info.getGiftId()) {
                    GoodsInfoBean goods = item.getGoods();
                    price = goods != null ? goods.getPrice() : -1;
                    break;
                }
            }
            // This covers both cases: no entry for the gift, and an entry whose goods is null.
            if (price == -1) {
                throw new Exception(j_2.a().getString(R.string.datacenter_goods_not_found));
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
     * Resolves the room id when subscribed, not when the Single is built, so a room entered or
     * left in between is seen.
     */
    private void emitBroadcasterRoomId(SingleEmitter<Long> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom.getRoom().getId());
    }

    /**
     * The API takes the room id first and the task id second, the reverse of this method's
     * parameters.
     */
    private static SingleSource taskRewardSource(long taskId, Long roomId) throws Exception {
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.taskReward(roomId, taskId);
    }

    /**
     * The order bean is not inspected. Success means only that the order request completed.
     */
    private static Boolean buyEggHammerResult(SubmitOrderBean payWithDrawApiResult) throws Exception {
        return true;
    }

    private void emitCancelPkReadyRoomId(SingleEmitter<Long> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom.getRoom().getId());
    }

    /**
     * The response payload is ignored. The Single emits true whenever the request succeeds, and
     * the same holds for the other Result methods that return true.
     */
    private static Boolean cancelPkReadyResult(Optional apiResult) throws Exception {
        return true;
    }

    private static Single<Boolean> cancelPkReadySource(Long roomId) throws Exception {
        return Api.pkReadyCancel(roomId).map(result -> cancelPkReadyResult(result));
    }

    private void emitChangeModeRoomId(SingleEmitter<Long> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom.getRoom().getId());
    }

    /**
     * The password is passed through unchanged and may be null.
     */
    private static SingleSource changeModeSource(int mode, Integer password, Long roomId) throws Exception {
        return Api.changeMode(roomId, mode, password);
    }

    private void emitCharmListRoomId(SingleEmitter<Long> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom.getRoom().getId());
    }

    private static SingleSource charmListSource(int type, Long roomId) throws Exception {
        return Api.charmList(roomId, type);
    }

    private void emitChatBanRoomId(SingleEmitter<Long> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom.getRoom().getId());
    }

    private static Boolean chatBanResult(Optional apiResult) throws Exception {
        return true;
    }

    private static Single<Boolean> chatBanSource(long userId, Long roomId) throws Exception {
        return Api.chatBan(roomId, userId).map(result -> chatBanResult(result));
    }

    private void emitChatUnbanRoomId(SingleEmitter<Long> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom.getRoom().getId());
    }

    private static Boolean chatUnbanResult(Optional apiResult) throws Exception {
        return true;
    }

    private static Single<Boolean> chatUnbanSource(long userId, Long roomId) throws Exception {
        return Api.chatUnban(roomId, userId).map(result -> chatUnbanResult(result));
    }

    private void emitClearMicApplyRoomId(SingleEmitter<Long> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom.getRoom().getId());
    }

    private void emitCloseMicRoomId(SingleEmitter<Long> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom.getRoom().getId());
    }

    /**
     * The local mic is closed only after the server call succeeds. If no voice SDK is set,
     * requireNonNull throws inside map and the Single fails, even though the server has already
     * taken the mic off.
     */
    private static Boolean closeMicResult(Optional apiResult) throws Exception {
        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        Objects.requireNonNull(voiceSDK);
        voiceSDK.closeMic();
        return true;
    }

    private static Single<Boolean> closeMicSource(Long roomId) throws Exception {
        return Api.micOff(roomId).map(result -> closeMicResult(result));
    }

    /**
     * Closing ends with leaving the room with argument 0. It runs only if the close call
     * succeeded, so a failed close leaves the room state unchanged.
     */
    private SingleSource<Boolean> closeRoomLeaveSource(Optional apiResult) throws Exception {
        return leaveRoom(0);
    }

    private void closeRoomEmitter(SingleEmitter<Boolean> emitter) throws Exception {
        // With no current room there is nothing to close, so this succeeds with true and makes no
        // API call.
        if (mCurrentRoom == null) {
            emitter.onSuccess(true);
            return;
        }

        Api.close(mCurrentRoom.getRoom().getId()).flatMap(result -> closeRoomLeaveSource(result)).subscribe(emitter::onSuccess, error -> emitter.onError(error));
    }

    private void emitCloseScreenRoomId(SingleEmitter<Long> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom.getRoom().getId());
    }

    private static Boolean closeScreenResult(Optional apiResult) throws Exception {
        return true;
    }

    private static Single<Boolean> closeScreenSource(Long roomId) throws Exception {
        return Api.screenClose(roomId).map(result -> closeScreenResult(result));
    }

    private void emitCloseSpeaker(SingleEmitter<Boolean> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        // The SDK call comes before the flag update. If the SDK is missing, the thrown exception
        // fails the Single and the flag keeps its old value.
        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        Objects.requireNonNull(voiceSDK);
        voiceSDK.closeSpeaker();
        mCurrentRoom.setIsSpeakerOpen(false);
        emitter.onSuccess(true);
    }

    private static void closeSpeakerError(Throwable error) throws Exception {
        Log.e(TAG, "closeSpeaker exception", error);
    }

    private void emitCollectRoom(SingleEmitter<VoiceRoomDetailBean> emitter) throws Exception {
        // Any pending collect message is removed first, even when no room is held. A positive id
        // means one is pending, and 0 means none.
        if (mCollectMessageId > 0) {
            removeMessage(mCollectMessageId);
            mCollectMessageId = 0;
        }
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom);
    }

    /**
     * This flips isCollect on the same detail object that was emitted, normally mCurrentRoom, and
     * only after the server confirms.
     */
    private static Boolean collectRoomResult(VoiceRoomDetailBean detail, Optional apiResult) throws Exception {
        detail.getMy().setIsCollect(true);
        return true;
    }

    /**
     * The collect call is delegated to SelfRepository with this room's id.
     */
    private static Single<Boolean> collectRoomSource(VoiceRoomDetailBean detail) throws Exception {
        return SelfRepository.getInstance().collectVoiceRoom(detail.getRoom().getId()).map(result -> collectRoomResult(detail, result));
    }

    private void emitCounterCloseRoomId(SingleEmitter<Long> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom.getRoom().getId());
    }

    private static Boolean counterCloseResult(Optional apiResult) throws Exception {
        return true;
    }

    private static Single<Boolean> counterCloseSource(Long roomId) throws Exception {
        return Api.counterClose(roomId).map(result -> counterCloseResult(result));
    }

    private void emitCounterResetRoomId(SingleEmitter<Long> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom.getRoom().getId());
    }

    private static Boolean counterResetResult(Optional apiResult) throws Exception {
        return true;
    }

    private static Single<Boolean> counterResetSource(Long roomId) throws Exception {
        return Api.counterReset(roomId).map(result -> counterResetResult(result));
    }

    private void emitCounterStartRoomId(SingleEmitter<Long> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom.getRoom().getId());
    }

    private static Boolean counterStartResult(Optional apiResult) throws Exception {
        return true;
    }

    private static Single<Boolean> counterStartSource(Long roomId) throws Exception {
        return Api.counterStart(roomId).map(result -> counterStartResult(result));
    }

    /**
     * Expects AllLogsBean at index 0 and ConfigBean at index 1. Log order is kept, and any gift id
     * not in the config aborts the whole result with an Error.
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
                throw new Error(j_2.a().getString(R.string.datacenter_parse_gift_config_failed));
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
     * Same mapping as eggAllLogsResult, applied to LogsBean at index 0.
     */
    private static VoiceRoomEggLogsBean eggLogsResult(Object[] objs) throws Exception {
        LogsBean logs = (LogsBean) objs[0];
        ConfigBean config = (ConfigBean) objs[1];
        List<VoiceRoomEggLogsBean.LogBean> logs2 = new ArrayList<>();
        for (LogsBean.LogBean info : logs.getLogs()) {
            VoiceRoomEggLogsBean.LogBean log = new VoiceRoomEggLogsBean.LogBean();
            log.setId(info.getId());
            log.setUser(info.getUser());
            ConfigBean.GiftBean resultGift = config.getGiftById(info.getGiftId());
            if (resultGift == null) {
                throw new Error(j_2.a().getString(R.string.datacenter_parse_gift_config_failed));
            }
            log.setGift(resultGift);
            log.setGiftNum(info.getGiftNum());
            log.setTime(info.getTime());
            logs2.add(log);
        }
        VoiceRoomEggLogsBean result = new VoiceRoomEggLogsBean();
        result.setLogs(logs2);
        return result;
    }

    private static VoiceRoomEggSmashBean eggSmashResult(Object[] objs) throws Exception {
        SmashBean smash = (SmashBean) objs[0];
        ConfigBean config = (ConfigBean) objs[1];
        List<VoiceRoomEggSmashBean.EggBean> eggs = new ArrayList<>();
        for (SmashBean.EggBean egg : smash.getEggs()) {
            VoiceRoomEggSmashBean.EggBean egg2 = new VoiceRoomEggSmashBean.EggBean();
            egg2.setIsWin(egg.getIsWin());
            // Only winning eggs carry a gift, and a losing egg is added with its gift left unset.
            // Here an unknown gift throws an Exception, not an Error as in the log mappers.
            if (egg.getIsWin()) {
                ConfigBean.GiftBean gift = config.getGiftById(egg.getGift().getId());
                if (gift == null) {
                    throw new Exception(j_2.a().getString(R.string.datacenter_parse_gift_config_failed));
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

    private void emitEnableEarpiece(SingleEmitter<Boolean> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        Objects.requireNonNull(voiceSDK);
        voiceSDK.enableEarpiece();
        // Routing to the earpiece records the speaker as disabled. enableSpeaker sets the same
        // flag back to true, so the flag tracks which of the two was chosen last.
        mCurrentRoom.setIsSpeakerEnabled(false);
        emitter.onSuccess(true);
    }

    private void emitEnableSpeaker(SingleEmitter<Boolean> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        Objects.requireNonNull(voiceSDK);
        voiceSDK.enableSpeaker();
        mCurrentRoom.setIsSpeakerEnabled(true);
        emitter.onSuccess(true);
    }

    private void emitBroadcasterTaskList(SingleEmitter<Long> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom.getRoom().getId());
    }

    private void emitBroadcasterTaskLog(SingleEmitter<Long> emitter) throws Exception {
        if (mCurrentRoom == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(mCurrentRoom.getRoom().getId());
    }

    /**
     * Arguments reach the API as roomId, taskId, id, which differs from this method's parameter
     * order.
     */
    private static SingleSource broadcasterTaskLogSource(Long taskId, int id, Long roomId) throws Exception {
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.taskLog(roomId, taskId, id);
    }
}
