package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageEmotionBean;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.media.result.Optional;

/**
 * Holds the current voice room. The CheckRoom, Call and Result helpers split each room operation
 * into three steps: resolving the current room id, issuing the Api call with it, and mapping the
 * response.
 */
public class VoiceRoomRepository extends BaseRepository {
    private static final String TAG;
    /**
     * Holds the current room, or null when there is none. Every CheckRoom helper reports
     * room-not-exist on null.
     */
    private VoiceRoomDetailBean mCurrentRoom;

    private void micUseCheckRoom25(SingleEmitter emitter) throws Exception {
        // The field is read once into a local, so the null check and the id read see the same
        // object even if mCurrentRoom is reassigned in between. This emits the current room id, or
        // an error carrying the room-not-exist string when no room is set. Every CheckRoom helper
        // below repeats this check.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    /**
     * The response is discarded. Reaching this map means the call did not fail, so the result is
     * always TRUE. Every Result helper follows this rule.
     */
    private static Boolean micUseResult26(Optional optional) throws Exception {
        return Boolean.TRUE;
    }

    /**
     * Api methods take roomId first while this helper takes it last. Keep that order when passing
     * arguments to Api.
     */
    private static SingleSource micUseCall27(int seatIndex, Long roomId) throws Exception {
        return Api.micUse(roomId, seatIndex)
                .map(optional -> micUseResult26(optional));
    }

    private void micChangeCheckRoom28(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    private static Boolean micChangeResult29(Optional optional) throws Exception {
        return Boolean.TRUE;
    }

    private static SingleSource micChangeCall30(int seatIndex, Long roomId) throws Exception {
        return Api.micChange(roomId, seatIndex)
                .map(optional -> micChangeResult29(optional));
    }

    private void micApplyCheckRoom31(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    private static Boolean micApplyResult32(Optional optional) throws Exception {
        return Boolean.TRUE;
    }

    private static SingleSource micApplyCall33(Long roomId) throws Exception {
        return Api.micApply(roomId)
                .map(optional -> micApplyResult32(optional));
    }

    private void micLeaveCheckRoom34(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    private static Boolean micLeaveResult35(Optional optional) throws Exception {
        return Boolean.TRUE;
    }

    private static SingleSource micLeaveCall36(Long roomId) throws Exception {
        return Api.micLeave(roomId)
                .map(optional -> micLeaveResult35(optional));
    }

    private void micLockCheckRoom37(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    private static Boolean micLockResult38(Optional optional) throws Exception {
        return Boolean.TRUE;
    }

    private static SingleSource micLockCall39(int seatIndex, Long roomId) throws Exception {
        return Api.micLock(roomId, seatIndex)
                .map(optional -> micLockResult38(optional));
    }

    private void micUnlockCheckRoom40(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    private static Boolean micUnlockResult41(Optional optional) throws Exception {
        return Boolean.TRUE;
    }

    private static SingleSource micUnlockCall42(int seatIndex, Long roomId) throws Exception {
        return Api.micUnlock(roomId, seatIndex)
                .map(optional -> micUnlockResult41(optional));
    }

    private void micBossCheckRoom43(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    private static Boolean micBossResult44(Optional optional) throws Exception {
        return Boolean.TRUE;
    }

    private static SingleSource micBossCall45(int seatIndex, Long roomId) throws Exception {
        return Api.micBoss(roomId, seatIndex)
                .map(optional -> micBossResult44(optional));
    }

    private void micBossCancelCheckRoom46(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    private static Boolean micBossCancelResult47(Optional optional) throws Exception {
        return Boolean.TRUE;
    }

    private static SingleSource micBossCancelCall48(int seatIndex, Long roomId) throws Exception {
        return Api.micBossCancel(roomId, seatIndex)
                .map(optional -> micBossCancelResult47(optional));
    }

    private void micBanCheckRoom55(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    private static Boolean micBanResult56(Optional optional) throws Exception {
        return Boolean.TRUE;
    }

    private static SingleSource micBanCall57(long userId, Long roomId) throws Exception {
        return Api.micBan(roomId, userId)
                .map(optional -> micBanResult56(optional));
    }

    private void micUnbanCheckRoom58(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    private static Boolean micUnbanResult59(Optional optional) throws Exception {
        return Boolean.TRUE;
    }

    private static SingleSource micUnbanCall60(long userId, Long roomId) throws Exception {
        return Api.micUnban(roomId, userId)
                .map(optional -> micUnbanResult59(optional));
    }

    private void micKickCheckRoom67(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    private static Boolean micKickResult68(Optional optional) throws Exception {
        return Boolean.TRUE;
    }

    private static SingleSource micKickCall69(long userId, Long roomId) throws Exception {
        return Api.micKick(roomId, userId)
                .map(optional -> micKickResult68(optional));
    }

    private void micAllBanCheckRoom70(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    private static Boolean micAllBanResult71(Optional optional) throws Exception {
        return Boolean.TRUE;
    }

    private static SingleSource micAllBanCall72(Long roomId) throws Exception {
        return Api.micAllBan(roomId)
                .map(optional -> micAllBanResult71(optional));
    }

    private void micAllUnbanCheckRoom73(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    private static Boolean micAllUnbanResult74(Optional optional) throws Exception {
        return Boolean.TRUE;
    }

    private static SingleSource micAllUnbanCall75(Long roomId) throws Exception {
        return Api.micAllUnban(roomId)
                .map(optional -> micAllUnbanResult74(optional));
    }

    private void micApplyCancelCheckRoom131(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    private void micApplyAgreeCheckRoom132(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    /**
     * Unlike the mic calls above, the Api result is returned without mapping, so subscribers get
     * the Api's own value rather than TRUE. The refuse and hold calls below do the same.
     */
    private static SingleSource micApplyAgreeCall133(long userId, Long roomId) throws Exception {
        return Api.micApplyAgree(roomId, userId);
    }

    private void micApplyRefuseCheckRoom134(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    private static SingleSource micApplyRefuseCall135(long userId, Long roomId) throws Exception {
        return Api.micApplyRefuse(roomId, userId);
    }

    private void micHoldCheckRoom145(SingleEmitter emitter) throws Exception {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        } else {
            emitter.onSuccess(currentRoom.getRoom().getId());
        }
    }

    private static SingleSource micHoldCall146(long userId, int seatIndex, Long roomId) throws Exception {
        return Api.micHold(roomId, userId, seatIndex);
    }

    /**
     * Each join callback adds exactly one entry to objs, either the value or the Throwable, and
     * counts the latch down once. This happens on success and on failure alike, so a thread
     * waiting on the latch wakes only after every source has reported. A source that never
     * terminates keeps the latch from reaching zero. If sources finish on different threads, objs
     * must tolerate concurrent add.
     */
    private static void joinRoomError2(List<Object> objs, CountDownLatch countDownLatch, Throwable t) throws Exception {
        objs.add(t);
        countDownLatch.countDown();
    }

    private static void joinRoomSing3(List<Object> objs, CountDownLatch countDownLatch, com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean b) throws Exception {
        objs.add(b);
        countDownLatch.countDown();
    }

    private static void joinRoomError4(List<Object> objs, CountDownLatch countDownLatch, Throwable t) throws Exception {
        objs.add(t);
        countDownLatch.countDown();
    }

    private static void joinRoomGuess5(List<Object> objs, CountDownLatch countDownLatch, DetailBean b) throws Exception {
        objs.add(b);
        countDownLatch.countDown();
    }

    private static void joinRoomError6(List<Object> objs, CountDownLatch countDownLatch, Throwable t) throws Exception {
        objs.add(t);
        countDownLatch.countDown();
    }

    /**
     * Both inputs are ignored and the combined value is always true, so only an error from either
     * side changes the outcome.
     */
    private static Boolean joinRoomBoolAll7(Boolean b1, Boolean b2) throws Exception {
        return true;
    }

    private static void joinRoomBool8(List<Object> objs, CountDownLatch countDownLatch, Boolean b) throws Exception {
        objs.add(b);
        countDownLatch.countDown();
    }

    private static void joinRoomError9(List<Object> objs, CountDownLatch countDownLatch, Throwable t) throws Exception {
        objs.add(t);
        countDownLatch.countDown();
    }

    /**
     * leaveRoomSync returns either a Throwable, which is forwarded as the error, or a Boolean. Any
     * other type fails the cast below with ClassCastException.
     */
    private void leaveRoomEmit19(int roomId, SingleEmitter emitter) throws Exception {
        Object result = leaveRoomSync(roomId);
        if(result instanceof Throwable) {
            emitter.onError((Throwable) result);
            return;
        }
        emitter.onSuccess((Boolean) result);
    }

    /**
     * Follows the same rule as the join callbacks: one entry and one countdown per outcome.
     */
    private static void leaveRoomSyncSuccess20(List<Object> objs, CountDownLatch countDownLatch, Boolean result) throws Exception {
        objs.add(result);
        countDownLatch.countDown();
    }

    private static void leaveRoomSyncError21(List<Object> objs,  CountDownLatch countDownLatch, Throwable t) throws Exception {
        objs.add(t);
        countDownLatch.countDown();
    }

    /**
     * This is a log-only handler: the error is written to the log and not passed on. The other
     * Log.e handlers below behave the same way.
     */
    private static void leaveRoomSyncLogError22(Throwable t) throws Exception {
        Log.e(TAG, "exit exception", t);
    }

    // Replaces the matching emotion message with a copy marked as animation-completed.
    private void onGIFEmotionCompletedEmit237(long messageId, SingleEmitter call) throws Exception {
        // Requires a current room. If mCurrentRoom is null, this line throws NullPointerException
        // instead of emitting the room-not-exist error that the CheckRoom helpers use.
        List<VoiceRoomMessageBaseBean> messageBaseBeans = mCurrentRoom.getMessages();
        for(int i=0;i<messageBaseBeans.size();i++) {
            VoiceRoomMessageBaseBean baseBean = messageBaseBeans.get(i);
            if(baseBean.getId() != messageId) {
                continue;
            }
            // The message whose id matches must be a VoiceRoomMessageEmotionBean; any other
            // message type with that id throws ClassCastException here.
            VoiceRoomMessageEmotionBean emotionBean = (VoiceRoomMessageEmotionBean) baseBean;
            // A new bean is built instead of setting the flag on the stored one, so the object
            // already in the list is never modified. Any field added to
            // VoiceRoomMessageEmotionBean must also be copied below, or the replacement loses it.
            VoiceRoomMessageEmotionBean newEmotionBean = new VoiceRoomMessageEmotionBean();
            newEmotionBean.setId(emotionBean.getId());
            newEmotionBean.setTime(emotionBean.getTime());
            newEmotionBean.setFrom(emotionBean.getFrom());
            newEmotionBean.setEmotion(emotionBean.getEmotion());
            newEmotionBean.setAnimationCompleted(true);
            newEmotionBean.setDresses(emotionBean.getDresses());
            replaceMessage(i, newEmotionBean);
            // Only the first message with this id is replaced.
            break;
        }
        // Success is emitted even when no message matched the id.
        call.onSuccess(true);
    }

    private static void onGIFEmotionCompletedError238(Throwable t) throws Exception {
        Log.e(TAG, "onGIFEmotionCompleted exception", t);
    }

    private static void onLogoutLogError253(Throwable t) throws Exception {
        Log.e(TAG, "leaveRoom exception", t);
    }

    private static void onMqttLogError254(Throwable t) throws Exception {
        Log.e(TAG, "leaveRoom exception", t);
    }

    private static void onMqttLogError255(Throwable t) throws Exception {
        Log.e(TAG, "leaveRoom exception", t);
    }

    private static void onMqttLogError256(Throwable t) throws Exception {
        Log.e(TAG, "leaveRoom exception", t);
    }

    /**
     * Pushes the converted detail into the sing game repository singleton. The guess handler below
     * does the same for the guess game.
     */
    private void onMqttSetSingDetail257(com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean result) throws Exception {
        VoiceRoomGameSingRepository.getInstance().setDetail(convertSingDetail(result, true, 0, null));
    }

    private static void onMqttFetchError258(Throwable t) throws Exception {
        Log.e(TAG,"fetchDetail exception", t);
    }

    private void onMqttSetGuessDetail259(DetailBean result) throws Exception {
        VoiceRoomGameGuessRepository.getInstance().setDetail(convertGuessDetail(result, true));
    }

    private static void onMqttFetchError260(Throwable t) throws Exception {
        Log.e(TAG,"fetchDetail exception", t);
    }
}
