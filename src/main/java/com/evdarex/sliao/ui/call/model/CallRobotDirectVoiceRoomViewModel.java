/*
 * Backs a direct voice call screen whose visible partner (mOther) can differ from the user
 * actually matched (mRealUser). It does this by tracking the matching step and the call room's
 * state. updateDetail turns either a pending match in MoLiaoMatchRepository or the room state in
 * MoLiaoCallVoiceRoomRepository into the stored screen flags, starting or stopping a looping call
 * sound along the way. Once a MoLiaoCallSuccessNotify arrives, gifts are sent to the real user.
 * Incoming gift events between self and the real user are rewritten so they show mOther instead.
 * hangup cancels the match while one is pending and leaves the room otherwise.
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
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;
import com.xinuo.qiyu.R;

import app.im.AgoraVoiceSdk;

import app.error2.FileOpenCallback;

import app.util2.CommonUtils;

import service.ServiceLocator;

import io.agora.rtc2.RtcEngine;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import utils.DelayUtils;

public class CallRobotDirectVoiceRoomViewModel extends CallVoiceRoomViewModel {
    /**
     * Matched user taken from MoLiaoCallSuccessNotify; while it is null, gift sending fails fast
     * and incoming gift events are ignored.
     */
    private TUser mRealUser;

    /**
     * Id returned when the call sound was opened; 0 means no sound is held, so play and stop can
     * be called repeatedly without opening it twice or releasing it twice.
     */
    private int soundId;

    public CallRobotDirectVoiceRoomViewModel(TUser other) {
        super(other);
        // This registers on the match repository's bus so onMoLiaoCallSuccess receives
        // notifications; onCleared unregisters it.
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
    }

    private void playCallSound() {
        // Only opens the sound when none is held, since updateDetail calls this on every refresh
        // while waiting.
        if (soundId == 0) {
            soundId = ServiceLocator.get(FileOpenCallback.class).openIndex(R.raw.app_sound_call_direct_bg, true);
        }
    }

    private void stopCallSound() {
        if (soundId != 0) {
            // The held id is handed back through notifyState and then reset to 0, so a later
            // playCallSound can open the sound again.
            ServiceLocator.get(FileOpenCallback.class).notifyState(soundId);
            soundId = 0;
        }
    }

    @Override
    public Single<Boolean> hangup() {
        // A non-null match detail means matching is still in progress, so the match is cancelled
        // and the screen is refreshed on the main thread; otherwise the call room is left and the
        // caller handles the result.
        if (MoLiaoMatchRepository.getInstance().getDetail() != null) {
            return MoLiaoMatchRepository.getInstance()
                    .cancel()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(result -> updateDetail());
        } else {
            return MoLiaoCallVoiceRoomRepository.getInstance()
                    .leaveRoom();
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The sound is stopped before unregistering so a looping call sound does not outlive the
        // screen.
        stopCallSound();
        MoLiaoMatchRepository.getInstance().getEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallSuccess(MoLiaoCallSuccessNotify notify) {
        // Only the user is kept from the notification; updateDetail then rebuilds the screen from
        // the repositories' current state.
        mRealUser = notify.getData().getUser();
        updateDetail();
    }

    @Override
    public void onVoiceRoomGiftSent(VoiceRoomGiftSentEvent event) {
        if (mRealUser == null) {
            return;
        }
        final TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user == null) {
            return;
        }
        final long selfUserId = user.getUserId();
        // The event passes only when it is self to real user, or real user to self; for example,
        // with self 5 and real user 9, 5→9 and 9→5 pass, while 5→7 and 9→3 return.
        if (event.getData().getSender().getUserId() != selfUserId
                || event.getData().getReceiver().getUserId() != mRealUser.getUserId()
        ) {
            if (!(event.getData().getSender().getUserId() == mRealUser.getUserId() &&
                    event.getData().getReceiver().getUserId() == selfUserId)) {
                return;
            }
        }
        final ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config == null) {
            return;
        }
        // Gifts missing from the locally cached config are not shown.
        if (config.getGiftById(event.getData().getGift().getId()) == null) {
            return;
        }
        VoiceRoomGiftSentEvent.VoiceRoomGiftSentData data = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
        // The real user is swapped for mOther on whichever side they appear; with self 5, real
        // user 9 and mOther 7, an event 9→5 becomes 7→5 and 5→9 becomes 5→7.
        if (event.getData().getSender().getUserId() == mRealUser.getUserId()) {
            data.setSender(mOther);
            data.setReceiver(event.getData().getReceiver());
        } else {
            data.setSender(event.getData().getSender());
            data.setReceiver(mOther);
        }
        data.setGift(event.getData().getGift());
        data.setAmount(event.getData().getAmount());
        data.setPrice(event.getData().getPrice());
        data.setLottery(event.getData().getLottery());
        data.setSrcGift(event.getData().getSrcGift());
        data.setMessageId(event.getData().getMessageId());
        data.setForceBigLottery(event.getData().getForceBigLottery());
        // A new event carrying the original type and time is built, so the received event object
        // is left unchanged for other subscribers.
        VoiceRoomGiftSentEvent giftEvent = new VoiceRoomGiftSentEvent();
        giftEvent.setType(event.getType());
        giftEvent.setTime(event.getTime());
        giftEvent.setData(data);
        giftModel.onRewardGift(giftEvent);
    }

    @Override
    public Single<GiftBagBean> sendGiftByBag(long giftId, int amount) {
        if (mRealUser == null) {
            // Fails before any request when no user has been matched yet, with the message taken
            // from a string resource.
            return Single.error(new Exception(Utils.getApp().getString(R.string.app_call_room_other_not_join)));
        }
        // The gift is sent to the matched user, not to mOther; the result is moved to the main
        // thread before the lottery check.
        return MoLiaoRepository.getInstance()
                .giftBag(mRealUser.getUserId(), giftId, amount, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    final ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                    if (config != null && result.getLottery() >= config.getLuckyGiftMinLottery()) {
                        // When the result's lottery reaches the config's lucky-gift minimum,
                        // DelayUtils.delay(100L) runs before the result is passed on; with no
                        // config the result passes straight through.
                        DelayUtils.delay(100L);
                    }
                    return result;
                });
    }

    @Override
    public Single<GiftShopBean> sendGiftByShop(long giftId, int amount, double price) {
        if (mRealUser == null) {
            return Single.error(new Exception(Utils.getApp().getString(R.string.app_call_room_other_not_join)));
        }
        final RtcEngine engine = AgoraVoiceSdk.getInstance().getEngine();
        // The call id stays null when the Agora engine does not exist, and it is passed into
        // GiftParams as is.
        String callId = null;
        if (engine != null) {
            callId = engine.getCallId();
        }
        // The recipient is the matched user's id.
        final GiftParams giftParams = new GiftParams(callId, 1, amount, giftId, mRealUser.getUserId());
        return MoLiaoRepository.getInstance()
                .giftShop(giftParams)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    final ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                    if (config != null && result.getLottery() >= config.getLuckyGiftMinLottery()) {
                        DelayUtils.delay(100L);
                    }
                    return result;
                });
    }

    @Override
    public void updateDetail() {
        // The timer is always stopped first, so only the joined branch restarts it and no refresh
        // leaves two timers running.
        stopTimeTimer();
        final MoLiaoMatchDetailBean matchDetail = MoLiaoMatchRepository.getInstance().getDetail();
        // A pending match overrides the room state: the screen shows the waiting tip with only
        // hang-up visible, and the call sound plays.
        if (matchDetail != null) {
            playCallSound();
            isShowTip.setStoredValue(true);
            tip.setStoredValue(Utils.getApp().getString(R.string.app_call_room_waiting));
            isShowTime.setStoredValue(false);
            time.setStoredValue(0L);
            isShowQuiet.setStoredValue(false);
            isQuietOn.setStoredValue(false);
            isShowHangUp.setStoredValue(true);
            isShowSpeaker.setStoredValue(false);
            isSpeakerOn.setStoredValue(false);
            isShowGame.setStoredValue(false);
            isShowGift.setStoredValue(false);
        } else {
            final int state = MoLiaoCallVoiceRoomRepository.getInstance().getState();
            final MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
            switch (state) {
                case MoLiaoCallVoiceRoomRepository.STATE_IDLE:
                    stopCallSound();
                    // Idle means the call is over, so the sound is stopped and the screen is told
                    // to leave through isLeaveRoom.
                    isLeaveRoom.postValue(true);
                    break;
                case MoLiaoCallVoiceRoomRepository.STATE_JOINING:
                    playCallSound();
                    isShowTip.setStoredValue(true);
                    tip.setStoredValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                    isShowTime.setStoredValue(false);
                    time.setStoredValue(0L);
                    isShowQuiet.setStoredValue(false);
                    isQuietOn.setStoredValue(false);
                    isShowHangUp.setStoredValue(true);
                    isShowSpeaker.setStoredValue(false);
                    isSpeakerOn.setStoredValue(false);
                    isShowGame.setStoredValue(false);
                    isShowGift.setStoredValue(false);
                    break;
                case MoLiaoCallVoiceRoomRepository.STATE_JOINED:
                    isShowHangUp.setStoredValue(true);
                    if (detail.getCountStartTime() != null) {
                        isShowTime.setStoredValue(true);
                        // Elapsed time is server time minus the count start; for example, a server
                        // time of 100000 and a start of 40000 store 60000 before the timer starts.
                        time.setStoredValue(CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
                        startTimeTimer();
                    } else {
                        isShowTime.setStoredValue(false);
                        time.setStoredValue(0L);
                    }
                    // Quiet, speaker, game and gift controls appear only after the other side has
                    // joined, at which point the call sound stops; until then the waiting tip and
                    // sound remain.
                    if (detail.getIsOtherJoined()) {
                        stopCallSound();
                        isShowTip.setStoredValue(false);
                        tip.setStoredValue(null);
                        isShowQuiet.setStoredValue(true);
                        isShowSpeaker.setStoredValue(true);
                        isShowGame.setStoredValue(true);
                        isShowGift.setStoredValue(true);
                    } else {
                        playCallSound();
                        isShowTip.setStoredValue(true);
                        tip.setStoredValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                        isShowQuiet.setStoredValue(false);
                        isShowSpeaker.setStoredValue(false);
                        isShowGame.setStoredValue(false);
                        isShowGift.setStoredValue(false);
                    }
                    // Mute and speaker flags are copied from the room detail in both sub-cases.
                    isQuietOn.setStoredValue(detail.getIsQuietOn());
                    isSpeakerOn.setStoredValue(detail.getIsSpeakerOn());
                    break;
                case MoLiaoCallVoiceRoomRepository.STATE_LEAVING:
                    // While leaving, the sound is always stopped, even if the other side never
                    // joined, while the other flags follow the joined layout.
                    stopCallSound();
                    isShowHangUp.setStoredValue(true);
                    // the elapsed time is shown once, without running the timer
                    if (detail.getCountStartTime() != null) {
                        isShowTime.setStoredValue(true);
                        time.setStoredValue(CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
                    } else {
                        isShowTime.setStoredValue(false);
                        time.setStoredValue(0L);
                    }
                    if (detail.getIsOtherJoined()) {
                        isShowTip.setStoredValue(false);
                        tip.setStoredValue(null);
                        isShowQuiet.setStoredValue(true);
                        isShowSpeaker.setStoredValue(true);
                        isShowGame.setStoredValue(true);
                        isShowGift.setStoredValue(true);
                    } else {
                        isShowTip.setStoredValue(true);
                        tip.setStoredValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                        isShowQuiet.setStoredValue(false);
                        isShowSpeaker.setStoredValue(false);
                        isShowGame.setStoredValue(false);
                        isShowGift.setStoredValue(false);
                    }
                    isQuietOn.setStoredValue(detail.getIsQuietOn());
                    isSpeakerOn.setStoredValue(detail.getIsSpeakerOn());
                    break;
                default:
                    // Any other state value is logged and leaves the screen flags as they were.
                    CommonUtils.logError("Wrong state: " + state);
                    break;
            }
        }
    }
}
