/*
 * Drives the direct video call screen by turning the call repository's state, and then the video
 * room repository's state and detail bean, into the stored UI values inherited from
 * CallVideoRoomViewModel. updateDetail runs once in the constructor and again for every
 * MoLiaoCallStateChangedEvent delivered on the main thread through the call repository's event
 * bus. Each run rebuilds the flags from current repository state instead of applying changes step
 * by step. A looping background sound starts and stops along with those states, and its handle is
 * kept in soundId. hangup picks cancel or leaveRoom by call state, and onCleared stops the sound
 * and unregisters from the bus.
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
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.xinuo.qiyu.R;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.ThreadMode;

import service.ServiceLocator;

import app.error2.FileOpenCallback;

import app.util2.CommonUtils;

public class CallDirectVideoRoomViewModel extends CallVideoRoomViewModel {

    /**
     * Name of the SharedPreferences file that playCallSound reads on every call, so a changed
     * setting takes effect the next time sound would start.
     */
    private static final String CALL_SOUND_KEY = "CallSound";
    /**
     * Key inside that file; when it is absent the default is true, so the sound plays unless false
     * has been stored.
     */
    private static final String CALL_SOUND_FLAG = "flag";
    /**
     * Read only in the joined-but-other-not-joined case: true keeps the sound playing there, false
     * stops it.
     */
    private final boolean isCallOther;
    /**
     * A value of 2 selects the recommend strings for the waiting tip and the timeout toast; any
     * other value selects the direct strings.
     */
    private final int fromType;
    /**
     * Id returned by openIndex; 0 means no sound is held, and both playCallSound and stopCallSound
     * use that as their guard.
     */
    private int soundId;

    /**
     * updateDetail runs before registering, so the first state is pulled at once and later changes
     * arrive as events; the registration is undone in onCleared.
     */
    public CallDirectVideoRoomViewModel(TUser otherUser, boolean isCallOther, int fromType) {
        super(otherUser);
        this.isCallOther = isCallOther;
        this.fromType = fromType;
        updateDetail();
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
    }

    /**
     * The soundId == 0 check lets repeated updateDetail calls in the calling or joining states
     * reuse the running sound instead of opening a second one.
     */
    private void playCallSound() {
        SharedPreferences sharedPreferences = Utils.getApp().getSharedPreferences(CALL_SOUND_KEY, Context.MODE_PRIVATE);
        boolean flag = sharedPreferences.getBoolean(CALL_SOUND_FLAG, true);
        if (flag && soundId == 0) {
            // The returned id is kept so stopCallSound can pass it back later.
            soundId = ServiceLocator.get(FileOpenCallback.class).openIndex(R.raw.app_sound_call_direct_bg,true);
        }
    }

    /**
     * Does nothing when no id is held; resetting to 0 lets playCallSound start again later and
     * makes repeated stops harmless.
     */
    private void stopCallSound() {
        if (soundId != 0) {
            ServiceLocator.get(FileOpenCallback.class).notifyState(soundId);
            soundId = 0;
        }
    }

    /**
     * While still calling it cancels the call and then refreshes the flags on the main thread; in
     * the room (call state idle) it leaves the video room; any other state logs and returns a
     * failed Single.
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
                return MoLiaoCallVideoRoomRepository.getInstance().leaveRoom();
        }
        CommonUtils.logError("Wrong state: " + state);
        return Single.error(new Throwable("Wrong state: " + state));
    }

    @Override
    public void onCleared() {
        // The sound is stopped and the bus subscription dropped only after the parent has cleared;
        // without unregistering, the bus would keep this object and keep delivering events to it.
        super.onCleared();
        stopCallSound();
        MoLiaoCallRepository.getInstance().getEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRefused(MoLiaoCallRefusedNotify notify) {
        // Only shows a toast; no UI flag is changed in this handler.
        toast(Utils.getApp().getString(R.string.app_call_direct_refused));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent event) {
        // Each state change rebuilds every flag through updateDetail.
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTCallTimeout(MoLiaoMQTTCallTimeoutNotify notify) {
        // Same fromType rule as the tip: 2 shows the recommend-refused text, anything else the
        // direct-refused text.
        if (fromType == 2) {
            toast(Utils.getApp().getString(R.string.app_call_recommend_refused));
        } else {
            toast(Utils.getApp().getString(R.string.app_call_direct_refused));
        }
    }

    @Override
    public void updateDetail() {
        // Stopping the timer first means only the joined branch with a start time runs it, and
        // repeated calls never stack timers; in leaving and every other state it stays stopped.
        stopTimeTimer();
        int state = MoLiaoCallRepository.getInstance().getState();
        switch (state) {
            // in the room
            case MoLiaoCallRepository.STATE_IDLE:
                // A call state of idle means the call step is over, so the room's own state and
                // detail bean decide the layout.
                int roomState = MoLiaoCallVideoRoomRepository.getInstance().getState();
                MoLiaoCallVideoRoomDetailBean detailBean = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
                switch (roomState) {
                    // The room has closed: the sound is stopped and isLeaveRoom is raised with
                    // postValue, and the other flags are left as they were.
                    case MoLiaoCallVideoRoomRepository.STATE_IDLE:
                        stopCallSound();
                        isLeaveRoom.postValue(true);
                        break;
                    // Still joining: the same waiting layout as the calling state, with the sound
                    // on, the name and tip shown, no timer, and only hang-up available.
                    case MoLiaoCallVideoRoomRepository.STATE_JOINING:
                        playCallSound();
                        isShowName.setStoredValue(true);
                        isShowTip.setStoredValue(true);
                        if (fromType == 2) {
                            tip.setStoredValue(Utils.getApp().getString(R.string.app_call_recommend_joining));
                        } else {
                            tip.setStoredValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                        }
                        isShowTime.setStoredValue(false);
                        time.setStoredValue(0L);
                        isShowQuiet.setStoredValue(false);
                        isQuietOn.setStoredValue(false);
                        isShowHangUp.setStoredValue(true);
                        isShowSwitchCamera.setStoredValue(false);
                        isShowGame.setStoredValue(false);
                        isShowGift.setStoredValue(false);
                        canDragFloating.setStoredValue(false);
                        // This waiting state sets floatingShape to 0, as the calling state and
                        // the not-joined branches do.
                        floatingShape.setStoredValue(0);
                        isShowHideRemoteVideoUI.setStoredValue(false);
                        isShowFullBg.setStoredValue(false);
                        isShowFloatingBg.setStoredValue(false);
                        break;
                    case MoLiaoCallVideoRoomRepository.STATE_JOINED:
                        // Elapsed time is server time minus the start time, e.g. 1,000,000 −
                        // 940,000 gives 60,000 in whatever unit the repository uses; without a
                        // start time the timer stays hidden at 0.
                        if (detailBean.getCountStartTime() != null) {
                            isShowTime.setStoredValue(true);
                            time.setStoredValue(CommonRepository.getInstance().getServerTime() - detailBean.getCountStartTime());
                            startTimeTimer();
                        } else {
                            isShowTime.setStoredValue(false);
                            time.setStoredValue(0L);
                        }
                        isShowHangUp.setStoredValue(true);
                        // Once the other side is in, the sound stops, the tip clears, and the
                        // quiet, camera, game and gift controls and floating-window dragging are
                        // enabled with floatingShape 1.
                        if (detailBean.getIsOtherJoined()) {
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
                            // True only when a local self user exists and its gender is 0; a
                            // missing user gives false.
                            isShowHideRemoteVideoUI.setStoredValue(selfUser != null && selfUser.getGender() == 0);
                            // When remote video is hidden, a background is shown wherever the
                            // other side's video is placed, full view or floating; otherwise
                            // neither is shown.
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
                            // Joined but the other side is absent: the waiting layout is shown,
                            // and isCallOther alone decides whether the sound keeps playing.
                            if (isCallOther) {
                                playCallSound();
                            } else {
                                stopCallSound();
                            }
                            isShowTip.setStoredValue(true);
                            isShowName.setStoredValue(true);
                            if (fromType == 2) {
                                tip.setStoredValue(Utils.getApp().getString(R.string.app_call_recommend_joining));
                            } else {
                                tip.setStoredValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                            }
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
                        // Taken from the bean in both sub-branches, so the quiet toggle mirrors
                        // the room rather than being reset.
                        isQuietOn.setStoredValue(detailBean.getIsQuietOn());
                        break;
                    // Leaving: the sound stops and the elapsed time is computed once; the timer
                    // was stopped at the top and is not restarted, so the time shown stays fixed.
                    case MoLiaoCallVideoRoomRepository.STATE_LEAVING:
                        stopCallSound();
                        if (detailBean.getCountStartTime() != null) {
                            isShowTime.setStoredValue(true);
                            time.setStoredValue(CommonRepository.getInstance().getServerTime() - detailBean.getCountStartTime());
                        } else {
                            isShowTime.setStoredValue(false);
                            time.setStoredValue(0L);
                        }
                        isShowHangUp.setStoredValue(true);
                        // Here the full-control layout depends on whether the first remote video
                        // frame has been decoded, not on getIsOtherJoined as in the joined state.
                        if (detailBean.getIsFirstRemoteVideoDecoded()) {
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
                            if (fromType == 2) {
                                tip.setStoredValue(Utils.getApp().getString(R.string.app_call_recommend_joining));
                            } else {
                                tip.setStoredValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                            }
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
                        isQuietOn.setStoredValue(detailBean.getIsQuietOn());
                        break;
                    // Any other room state is logged and leaves the flags as they were, apart from
                    // the timer already stopped above.
                    default:
                        CommonUtils.logError("Wrong state: " + roomState);
                        break;
                }
                break;
            // still calling the other side
            case MoLiaoCallRepository.STATE_CALLING:
                // Calling: every flag is reset to the waiting layout with the sound on, so nothing
                // left from an earlier room state stays visible.
                playCallSound();
                isShowName.setStoredValue(true);
                isShowTip.setStoredValue(true);
                if (fromType == 2) {
                    tip.setStoredValue(Utils.getApp().getString(R.string.app_call_recommend_joining));
                } else {
                    tip.setStoredValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                }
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
            default:
                // An unknown call state is logged and changes no flags.
                CommonUtils.logError("Wrong state: " + state);
                break;
        }
    }
}
