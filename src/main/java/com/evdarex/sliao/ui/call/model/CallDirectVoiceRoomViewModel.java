/*
 * Drives the direct voice call screen the same way as the video version: the call repository's
 * state, and then the voice room repository's state and detail bean, are turned into stored UI
 * values from CallVoiceRoomViewModel. updateDetail runs in the constructor and on every
 * MoLiaoCallStateChangedEvent from the call repository's bus, and rebuilds the tip, timer, quiet,
 * speaker, game and gift flags each time. A looping sound is started and stopped alongside, with
 * its id in soundId. hangup cancels or leaves the room depending on call state, and onCleared
 * stops the sound and unregisters from the bus.
 */
package com.evdarex.sliao.ui.call.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallTimeoutNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.xinuo.qiyu.R;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.ThreadMode;

import service.ServiceLocator;

import app.error2.FileOpenCallback;

import app.util2.CommonUtils;

public class CallDirectVoiceRoomViewModel extends CallVoiceRoomViewModel {

    /**
     * SharedPreferences file that playCallSound reads on each call.
     */
    private static final String CALL_SOUND_KEY = "CallSound";
    /**
     * Key in that file; it defaults to true when absent, so the sound plays unless false was
     * stored.
     */
    private static final String CALL_SOUND_FLAG = "flag";
    /**
     * Used only when joined while the other side is absent: true keeps the sound playing, false
     * stops it.
     */
    private final boolean isCallOther;
    /**
     * Id from openIndex; 0 means none is held, which guards both starting and stopping.
     */
    private int soundId;

    /**
     * The state is pulled once before registering; onCleared undoes the registration.
     */
    public CallDirectVoiceRoomViewModel(TUser otherUser, boolean isCallOther) {
        super(otherUser);
        this.isCallOther = isCallOther;
        updateDetail();
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
    }

    /**
     * The soundId == 0 check means repeated refreshes in the waiting states never open a second
     * sound.
     */
    private void playCallSound() {
        SharedPreferences sharedPreferences = Utils.getApp().getSharedPreferences(CALL_SOUND_KEY, Context.MODE_PRIVATE);
        boolean flag = sharedPreferences.getBoolean(CALL_SOUND_FLAG, true);
        if (flag && soundId == 0) {
            soundId = ServiceLocator.get(FileOpenCallback.class).openIndex(R.raw.app_sound_call_direct_bg,true);
        }
    }

    /**
     * Does nothing without an id; clearing it to 0 lets the sound be started again later.
     */
    private void stopCallSound() {
        if (soundId != 0) {
            ServiceLocator.get(FileOpenCallback.class).notifyState(soundId);
            soundId = 0;
        }
    }

    /**
     * Calling: cancel, then refresh the flags on the main thread once it succeeds; in the room
     * (call state idle): leave the voice room; anything else is logged and returned as a failed
     * Single.
     */
    @Override
    public Single<Boolean> hangup() {
        int state = MoLiaoCallRepository.getInstance().getState();
        switch (state) {
            case MoLiaoCallRepository.STATE_CALLING:
                return MoLiaoCallRepository.getInstance().cancel()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(result -> updateDetail());
            case MoLiaoCallRepository.STATE_IDLE:
                return MoLiaoCallVoiceRoomRepository.getInstance().leaveRoom();
        }
        CommonUtils.logError("Wrong state: " + state);
        return Single.error(new Throwable("Wrong state: " + state));
    }

    @Override
    public void onCleared() {
        // Stops the sound and drops the bus subscription after the parent clears, so the bus no
        // longer holds or notifies this object.
        super.onCleared();
        stopCallSound();
        MoLiaoCallRepository.getInstance().getEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRefused(MoLiaoCallRefusedNotify notify) {
        // Only a toast; the flags are not touched here.
        toast(Utils.getApp().getString(R.string.app_call_direct_refused));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent event) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTCallTimeout(MoLiaoMQTTCallTimeoutNotify notify) {
        // Unlike the video version there is no fromType here, so a timeout shows the same text as
        // a refusal.
        toast(Utils.getApp().getString(R.string.app_call_direct_refused));
    }

    @Override
    public void updateDetail() {
        // The timer is stopped first so only the joined branch with a start time restarts it, and
        // repeated refreshes never run two timers.
        stopTimeTimer();
        int state = MoLiaoCallRepository.getInstance().getState();
        switch (state) {
            // in the room
            case MoLiaoCallRepository.STATE_IDLE:
                // With the call step idle, the room's state and detail bean decide the layout.
                int roomState = MoLiaoCallVoiceRoomRepository.getInstance().getState();
                MoLiaoCallVoiceRoomDetailBean detailBean = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
                switch (roomState) {
                    // Room closed: the sound stops and isLeaveRoom is posted; the other flags are
                    // left unchanged.
                    case MoLiaoCallVoiceRoomRepository.STATE_IDLE:
                        stopCallSound();
                        isLeaveRoom.postValue(true);
                        break;
                    // Joining: the same waiting layout as calling, with the sound on, the waiting
                    // tip, no timer, the speaker off, and only hang-up shown.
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
                        // Elapsed time is server time minus the start time, e.g. 500,000 − 470,000
                        // = 30,000 in the repository's unit; without a start time it shows nothing
                        // and stays at 0.
                        if (detailBean.getCountStartTime() != null) {
                            isShowTime.setStoredValue(true);
                            time.setStoredValue(CommonRepository.getInstance().getServerTime() - detailBean.getCountStartTime());
                            startTimeTimer();
                        } else {
                            isShowTime.setStoredValue(false);
                            time.setStoredValue(0L);
                        }
                        // Once the other side joins, the sound stops, the tip clears, and the
                        // quiet, speaker, game and gift controls appear.
                        if (detailBean.getIsOtherJoined()) {
                            stopCallSound();
                            isShowTip.setStoredValue(false);
                            tip.setStoredValue(null);
                            isShowQuiet.setStoredValue(true);
                            isShowSpeaker.setStoredValue(true);
                            isShowGame.setStoredValue(true);
                            isShowGift.setStoredValue(true);
                        } else {
                            // While waiting for the other side, isCallOther alone decides whether
                            // the sound continues.
                            if (isCallOther) {
                                playCallSound();
                            } else {
                                stopCallSound();
                            }
                            isShowTip.setStoredValue(true);
                            tip.setStoredValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                            isShowQuiet.setStoredValue(false);
                            isShowSpeaker.setStoredValue(false);
                            isShowGame.setStoredValue(false);
                            isShowGift.setStoredValue(false);
                        }
                        // Both toggles come from the bean whatever the join status, so they mirror
                        // the room's audio settings.
                        isQuietOn.setStoredValue(detailBean.getIsQuietOn());
                        isSpeakerOn.setStoredValue(detailBean.getIsSpeakerOn());
                        break;
                    // Leaving: the sound stops and the time is computed once with no timer, so it
                    // stays fixed; the layout choice uses getIsOtherJoined as in the joined state.
                    case MoLiaoCallVoiceRoomRepository.STATE_LEAVING:
                        stopCallSound();
                        isShowHangUp.setStoredValue(true);
                        if (detailBean.getCountStartTime() != null) {
                            isShowTime.setStoredValue(true);
                            time.setStoredValue(CommonRepository.getInstance().getServerTime() - detailBean.getCountStartTime());
                        } else {
                            isShowTime.setStoredValue(false);
                            time.setStoredValue(0L);
                        }
                        if (detailBean.getIsOtherJoined()) {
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
                        isQuietOn.setStoredValue(detailBean.getIsQuietOn());
                        isSpeakerOn.setStoredValue(detailBean.getIsSpeakerOn());
                        break;
                    // Unknown room states are logged and leave the flags untouched.
                    default:
                        CommonUtils.logError("Wrong state: " + roomState);
                        break;
                }
                break;
            // still calling the other side
            case MoLiaoCallRepository.STATE_CALLING:
                // Calling: every flag is reset to the waiting layout, with the sound on and the
                // speaker off.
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
            default:
                // An unknown call state is logged and changes no flags.
                CommonUtils.logError("Wrong state: " + state);
                break;
        }
    }
}
