/*
 * Drives the screen of a video call room that starts in a match stage and then moves into a call
 * room, and relays gifts between the local user and a real user learned from a call-success
 * notification. The constructor subscribes to the match repository's event bus and onCleared
 * unsubscribes. updateDetail maps the match detail, or else the call room state, onto the
 * inherited UI values and starts or stops a call sound. Gift sends address mRealUser. Gift events
 * between self and mRealUser are rewritten so that mOther stands in for mRealUser, then passed to
 * giftModel.
 */
package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;
import com.xinuo.qiyu.R;

import app.im.AgoraVoiceSdk;

import app.error2.FileOpenCallback;

import app.util2.CommonUtils;

import io.agora.rtc2.RtcEngine;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import util.VibrationHelper;

import service.ServiceLocator;

public class CallRobotDirectVideoRoomViewModel extends CallVideoRoomViewModel {
    /**
     * Set only by onMoLiaoCallSuccess and null until then. While it is null, both gift send
     * methods return an error Single and onVoiceRoomGiftSent drops every event.
     */
    private TUser mRealUser;
    /**
     * Holds the id returned by openIndex, with 0 meaning no sound is open, so repeated play and
     * stop calls stay harmless.
     */
    private int soundId;

    public CallRobotDirectVideoRoomViewModel(TUser user) {
        super(user);
        // Paired with the unregister in onCleared, so the repository's bus keeps no subscriber
        // reference after the view model is cleared.
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
    }

    private void playCallSound() {
        // updateDetail runs on every state change and may call this many times in a row; the guard
        // opens the sound at most once until stopCallSound resets the id.
        if (soundId == 0) {
            soundId = ServiceLocator.get(FileOpenCallback.class).openIndex(R.raw.app_sound_call_direct_bg, true);
        }
    }

    private void stopCallSound() {
        if (soundId != 0) {
            // The id is reset to 0 after notifyState, so a second stop does nothing and the next
            // play opens the sound again.
            ServiceLocator.get(FileOpenCallback.class).notifyState(soundId);

            soundId = 0;
        }
    }



    @Override
    public Single<Boolean> hangup() {
        // A match detail means the call is still in the match stage, so hanging up cancels the
        // match and then refreshes the UI on the main thread. Otherwise the call room is left.
        if (MoLiaoMatchRepository.getInstance().getDetail() != null) {
            return MoLiaoMatchRepository.getInstance()
                    .cancel()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(success -> updateDetail());
        } else {
            return MoLiaoCallVideoRoomRepository.getInstance().leaveRoom();
        }
    }


    @Override
    public void onCleared() {
        super.onCleared();
        // Stops the sound so it cannot keep going after the screen's view model is gone.
        stopCallSound();
        MoLiaoMatchRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Delivered on the main thread. A later notification overwrites the stored user, so only the
     * latest one counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallSuccess(MoLiaoCallSuccessNotify event) {
        mRealUser = event.getData().getUser();
    }

    @Override
    public void onVoiceRoomGiftSent(VoiceRoomGiftSentEvent event) {
        // Without the real user, there is no way to tell whether the gift belongs to this room.
        if (mRealUser == null) {
            return;
        }
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self == null) {
            return;
        }
        long selfId = self.getUserId();
        // Only gifts between self and the real user, in either direction, pass. Example with self
        // 10 and real user 20: 10→20 and 20→10 pass, while 10→30 is ignored.
        if ((event.getData().getSender().getUserId() == selfId
                && event.getData().getReceiver().getUserId() == mRealUser.getUserId())
                || (event.getData().getSender().getUserId() == mRealUser.getUserId()
                && event.getData().getReceiver().getUserId() == selfId)) {

            // Both a cached config and a gift id it knows are required. If the config is not
            // loaded yet, or the gift is unknown, the event is dropped.
            ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
            if (config == null) {
                return;
            }
            if (config.getGiftById(event.getData().getGift().getId()) == null) {
                return;
            }

            // The real user is shown as the other party of this room
            VoiceRoomGiftSentEvent.VoiceRoomGiftSentData data = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
            // Whichever side is the real user becomes mOther and the other side stays as sent.
            // Example: sender 20 to receiver 10 becomes sender mOther to receiver 10.
            if (event.getData().getSender().getUserId() == mRealUser.getUserId()) {
                data.setSender(mOther);
                data.setReceiver(event.getData().getReceiver());
            } else {
                data.setSender(event.getData().getSender());
                data.setReceiver(mOther);
            }
            // The remaining fields are copied unchanged, so amount, price and lottery shown match
            // what was actually sent.
            data.setGift(event.getData().getGift());
            data.setAmount(event.getData().getAmount());
            data.setPrice(event.getData().getPrice());
            data.setLottery(event.getData().getLottery());
            data.setSrcGift(event.getData().getSrcGift());
            data.setMessageId(event.getData().getMessageId());
            data.setForceBigLottery(event.getData().getForceBigLottery());


            // A fresh event keeps the original type and time and carries the rewritten data, so
            // the incoming event object is left untouched.
            VoiceRoomGiftSentEvent e = new VoiceRoomGiftSentEvent();
            e.setType(event.getType());
            e.setTime(event.getTime());
            e.setData(data);

            // The inherited gift model displays the rewritten event.
            giftModel.onRewardGift(e);
        }
    }

    @Override
    public Single<GiftBagBean> sendGiftByBag(long giftId, int amount) {
        if (mRealUser == null) {
            // No request is made; subscribers get an error whose message is the localized "other
            // not joined" string.
            return Single.error(new Exception(Utils.getApp().getString(R.string.app_call_room_other_not_join)));
        }

        // The request goes to the real user's id, and the result is handled on the main thread.
        return MoLiaoRepository.getInstance()
                .giftBag(mRealUser.getUserId(), giftId, amount, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(giftBagBean -> {
                    ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                    // Vibrates for 100 ms when the lottery reaches the configured minimum. Example
                    // with a minimum of 500: a lottery of 500 vibrates and 499 does not. Without a
                    // config there is no vibration, but the bean is still returned.
                    if (config != null && giftBagBean.getLottery() >= config.getLuckyGiftMinLottery()) {
                        VibrationHelper.vibrate(100L);
                    }
                    return giftBagBean;
                });
    }

    @Override
    public Single<GiftShopBean> sendGiftByShop(long productId, int amount, double price) {
        if (mRealUser == null) {
            return Single.error(new Exception(Utils.getApp().getString(R.string.app_call_room_other_not_join)));
        }

        // The engine's call id is sent along when an engine exists; otherwise null goes into the
        // params.
        RtcEngine engine = AgoraVoiceSdk.getInstance().getEngine();
        String agoraRid;
        if (engine != null) {
            agoraRid = engine.getCallId();
        } else {
            agoraRid = null;
        }

        // The receiver is the real user's id, as in sendGiftByBag.
        GiftParams params = new GiftParams(agoraRid, 1, amount, productId, mRealUser.getUserId());
        return MoLiaoRepository.getInstance()
                .giftShop(params)
                .observeOn(AndroidSchedulers.mainThread())
                .map(giftShopBean -> {
                    // Same lucky-gift vibration rule as the bag path.
                    ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                    if (config != null && giftShopBean.getLottery() >= config.getLuckyGiftMinLottery()) {
                        VibrationHelper.vibrate(100L);
                    }
                    return giftShopBean;
                });
    }

    @Override
    public void updateDetail() {
        // The timer is stopped first. Only the JOINED state with a count start time starts it
        // again, so in every other state the timer stays stopped.
        stopTimeTimer();
        MoLiaoMatchDetailBean matchDetail = MoLiaoMatchRepository.getInstance().getDetail();
        // Match stage: the waiting layout shows only name, waiting tip and hang-up, and the call
        // sound plays.
        if (matchDetail != null) {
            playCallSound();
            isShowName.setStoredValue(true);
            isShowTip.setStoredValue(true);
            tip.setStoredValue(Utils.getApp().getString(R.string.app_call_room_waiting));
            isShowTime.setStoredValue(false);
            time.setStoredValue(0L);
            isShowQuiet.setStoredValue(false);
            isQuietOn.setStoredValue(false);
            isShowHangUp.setStoredValue(true);
            isShowSwitchCamera.setStoredValue(false);
            isShowGame.setStoredValue(false);
            isShowGift.setStoredValue(false);
            canDragFloating.setStoredValue(false);
            floatingShape.setStoredValue(0);
            isShowHideRemoteVideoUI.setStoredValue(false);
            isShowFullBg.setStoredValue(false);
            isShowFloatingBg.setStoredValue(false);
        } else {
            // No match detail, so the call room repository's state decides the layout.
            int state = MoLiaoCallVideoRoomRepository.getInstance().getState();
            MoLiaoCallVideoRoomDetailBean callRoomDetail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
            switch (state) {
                case MoLiaoCallVideoRoomRepository.STATE_IDLE:
                    stopCallSound();
                    // Idle means the room is gone, so the sound stops and the screen is told to
                    // leave.
                    isLeaveRoom.postValue(true);
                    break;
                case MoLiaoCallVideoRoomRepository.STATE_JOINING:
                    // Joining uses the same waiting layout as the match stage.
                    playCallSound();
                    isShowName.setStoredValue(true);
                    isShowTip.setStoredValue(true);
                    tip.setStoredValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                    isShowTime.setStoredValue(false);
                    time.setStoredValue(0L);
                    isShowQuiet.setStoredValue(false);
                    isQuietOn.setStoredValue(false);
                    isShowHangUp.setStoredValue(true);
                    isShowSwitchCamera.setStoredValue(false);
                    isShowGame.setStoredValue(false);
                    isShowGift.setStoredValue(false);
                    canDragFloating.setStoredValue(false);
                    floatingShape.setStoredValue(0);
                    isShowHideRemoteVideoUI.setStoredValue(false);
                    isShowFullBg.setStoredValue(false);
                    isShowFloatingBg.setStoredValue(false);
                    break;
                case MoLiaoCallVideoRoomRepository.STATE_JOINED:
                    // Elapsed time is the server time minus the count start, both as returned by
                    // the repositories. Example: 1000500 - 1000000 gives 500 as the starting value
                    // for the timer.
                    if (callRoomDetail.getCountStartTime() != null) {
                        isShowTime.setStoredValue(true);
                        time.setStoredValue(CommonRepository.getInstance().getServerTime() - callRoomDetail.getCountStartTime());
                        startTimeTimer();
                    } else {
                        isShowTime.setStoredValue(false);
                        time.setStoredValue(0L);
                    }
                    isShowHangUp.setStoredValue(true);
                    // Once the other party has joined, the sound stops and the in-call controls
                    // appear, with floatingShape 1 instead of the waiting value 0.
                    if (callRoomDetail.getIsOtherJoined()) {
                        stopCallSound();

                        isShowName.setStoredValue(false);
                        isShowTip.setStoredValue(false);
                        tip.setStoredValue(null);
                        isShowQuiet.setStoredValue(true);
                        isShowSwitchCamera.setStoredValue(true);
                        isShowGame.setStoredValue(true);
                        isShowGift.setStoredValue(true);
                        canDragFloating.setStoredValue(true);
                        floatingShape.setStoredValue(1);
                        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        // The hide-remote-video control is offered only when the local user is
                        // known and their gender value is 0.
                        isShowHideRemoteVideoUI.setStoredValue(selfUser != null && selfUser.getGender() == 0);
                        // With remote video hidden, a background covers whichever view holds the
                        // other party's video, full or floating; otherwise neither background is
                        // shown.
                        if (MoLiaoCallVideoRoomRepository.getInstance().isHideRemoteVideo()) {
                            if (MoLiaoCallVideoRoomRepository.getInstance().isOtherVideoInFullView()) {
                                isShowFullBg.setStoredValue(true);
                                isShowFloatingBg.setStoredValue(false);
                            } else {
                                isShowFullBg.setStoredValue(false);
                                isShowFloatingBg.setStoredValue(true);
                            }
                        } else {
                            isShowFullBg.setStoredValue(false);
                            isShowFloatingBg.setStoredValue(false);
                        }
                    } else {
                        // Joined but still alone: the sound keeps playing and the waiting layout
                        // stays.
                        playCallSound();

                        isShowTip.setStoredValue(true);
                        isShowName.setStoredValue(true);
                        tip.setStoredValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                        isShowQuiet.setStoredValue(false);
                        isShowSwitchCamera.setStoredValue(false);
                        isShowGame.setStoredValue(false);
                        isShowGift.setStoredValue(false);
                        canDragFloating.setStoredValue(false);
                        floatingShape.setStoredValue(0);
                        isShowHideRemoteVideoUI.setStoredValue(false);
                        isShowFullBg.setStoredValue(false);
                        isShowFloatingBg.setStoredValue(false);
                    }
                    // In both sub-cases the quiet flag mirrors the room detail.
                    isQuietOn.setStoredValue(callRoomDetail.getIsQuietOn());
                    break;
                case MoLiaoCallVideoRoomRepository.STATE_LEAVING:
                    // While leaving, the time is computed once and the timer is not restarted, so
                    // the shown time stays frozen.
                    stopCallSound();

                    if (callRoomDetail.getCountStartTime() != null) {
                        isShowTime.setStoredValue(true);
                        time.setStoredValue(CommonRepository.getInstance().getServerTime() - callRoomDetail.getCountStartTime());
                    } else {
                        isShowTime.setStoredValue(false);
                        time.setStoredValue(0L);
                    }
                    isShowHangUp.setStoredValue(true);
                    // In this state the layout depends on whether the first remote video frame was
                    // decoded, not on whether the other party joined.
                    if (callRoomDetail.getIsFirstRemoteVideoDecoded()) {
                        isShowName.setStoredValue(false);
                        isShowTip.setStoredValue(false);
                        tip.setStoredValue(null);
                        isShowQuiet.setStoredValue(true);
                        isShowSwitchCamera.setStoredValue(true);
                        isShowGame.setStoredValue(true);
                        isShowGift.setStoredValue(true);
                        canDragFloating.setStoredValue(true);
                        floatingShape.setStoredValue(1);
                        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        isShowHideRemoteVideoUI.setStoredValue(selfUser != null && selfUser.getGender() == 0);
                        if (MoLiaoCallVideoRoomRepository.getInstance().isHideRemoteVideo()) {
                            if (MoLiaoCallVideoRoomRepository.getInstance().isOtherVideoInFullView()) {
                                isShowFullBg.setStoredValue(true);
                                isShowFloatingBg.setStoredValue(false);
                            } else {
                                isShowFullBg.setStoredValue(false);
                                isShowFloatingBg.setStoredValue(true);
                            }
                        } else {
                            isShowFullBg.setStoredValue(false);
                            isShowFloatingBg.setStoredValue(false);
                        }
                    } else {
                        isShowName.setStoredValue(true);
                        isShowTip.setStoredValue(true);
                        tip.setStoredValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                        isShowQuiet.setStoredValue(false);
                        isShowSwitchCamera.setStoredValue(false);
                        isShowGame.setStoredValue(false);
                        isShowGift.setStoredValue(false);
                        canDragFloating.setStoredValue(false);
                        floatingShape.setStoredValue(0);
                        isShowHideRemoteVideoUI.setStoredValue(false);
                        isShowFullBg.setStoredValue(false);
                        isShowFloatingBg.setStoredValue(false);
                    }
                    isQuietOn.setStoredValue(callRoomDetail.getIsQuietOn());
                    break;
                default:
                    // An unknown state is only logged. The UI values keep what they held before,
                    // apart from the timer stopped above.
                    CommonUtils.logError("Wrong state: " + state);
                    break;
            }
        }
    }
}
