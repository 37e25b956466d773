/*
 * Maps the state of the shared MoLiaoCallVideoRoomRepository onto the display flags inherited from
 * CallVideoRoomViewModel for a call reached through matching. Each updateDetail call reads the
 * repository's current state and detail. In the JOINING, JOINED and LEAVING states it then
 * rewrites the whole set of name, tip, timer, control and background flags, so the screen depends
 * only on the repository at that moment and not on earlier calls. Hanging up goes straight to the
 * repository's leaveRoom, and the screen reflects the result the next time updateDetail runs. The
 * IDLE state ends the screen by posting isLeaveRoom instead of setting flags.
 */
package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.xinuo.qiyu.R;

import io.reactivex.Single;

import app.util2.CommonUtils;

/**
 * Only hangup and updateDetail are overridden; the flag fields, timer helpers and isLeaveRoom used
 * below come from CallVideoRoomViewModel.
 */
public class CallMatchVideoRoomViewModel extends CallVideoRoomViewModel {
    public CallMatchVideoRoomViewModel(TUser otherUser) {
        super(otherUser);
    }

    /**
     * Returns the repository's leaveRoom Single unchanged and touches no flags; the screen shows
     * the leave once updateDetail sees the new state.
     */
    @Override
    public Single<Boolean> hangup() {
        return MoLiaoCallVideoRoomRepository.getInstance().leaveRoom();
    }

    @Override
    public void updateDetail() {
        // Stopping the timer first means every update starts from a stopped timer. Only the JOINED
        // case with a count start time calls startTimeTimer again, so JOINING, LEAVING, IDLE and
        // unknown states all leave it stopped.
        stopTimeTimer();
        int state = MoLiaoCallVideoRoomRepository.getInstance().getState();
        // State and detail are read separately from the singleton; detail is dereferenced only in
        // the JOINED and LEAVING cases.
        MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        switch (state) {
            // While joining, the name and waiting tip show, hang-up is the only control shown, the
            // time is zeroed and the floating view is not draggable and uses shape 0.
            case MoLiaoCallVideoRoomRepository.STATE_JOINING:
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
                // Elapsed time is server time minus the count start, so a server time of 90,000
                // and a start of 30,000 give 60,000 in the same unit, and the timer is restarted
                // from there. A null start time hides the clock and zeroes it.
                if (detail.getCountStartTime() != null) {
                    isShowTime.setStoredValue(true);
                    time.setStoredValue(CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
                    startTimeTimer();
                } else {
                    isShowTime.setStoredValue(false);
                    time.setStoredValue(0L);
                }
                isShowHangUp.setStoredValue(true);
                // Until the first remote frame is decoded, the screen keeps the same waiting
                // layout as JOINING. After that, the name and tip hide, and the in-call controls,
                // dragging and floating shape 1 are enabled.
                if (detail.getIsFirstRemoteVideoDecoded()) {
                    isShowName.setStoredValue(false);
                    isShowTip.setStoredValue(false);
                    tip.setStoredValue(null);
                    isShowQuiet.setStoredValue(true);
                    isShowSwitchCamera.setStoredValue(true);
                    isShowGame.setStoredValue(true);
                    isShowGift.setStoredValue(true);
                    canDragFloating.setStoredValue(true);
                    floatingShape.setStoredValue(1);
                    final TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    // The hide-remote-video control is offered only when the locally stored self
                    // user exists and its gender value is 0; a missing self user hides it.
                    isShowHideRemoteVideoUI.setStoredValue(selfUser != null && selfUser.getGender() == 0);
                    // When remote video is hidden, exactly one background shows: the full one if
                    // the other user's video is in the full view, otherwise the floating one. With
                    // remote video shown, neither does.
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
                // Quiet state is copied from detail in both branches, unlike JOINING, which forces
                // it off.
                isQuietOn.setStoredValue(detail.getIsQuietOn());
                break;
            // LEAVING repeats the JOINED layout, so the screen does not change while leaving. The
            // one difference is that startTimeTimer is not called, so the time is computed once
            // per update here.
            case MoLiaoCallVideoRoomRepository.STATE_LEAVING:
                if (detail.getCountStartTime() != null) {
                    isShowTime.setStoredValue(true);
                    time.setStoredValue(CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
                } else {
                    isShowTime.setStoredValue(false);
                    time.setStoredValue(0L);
                }
                isShowHangUp.setStoredValue(true);
                if (detail.getIsFirstRemoteVideoDecoded()) {
                    isShowName.setStoredValue(false);
                    isShowTip.setStoredValue(false);
                    tip.setStoredValue(null);
                    isShowQuiet.setStoredValue(true);
                    isShowSwitchCamera.setStoredValue(true);
                    isShowGame.setStoredValue(true);
                    isShowGift.setStoredValue(true);
                    canDragFloating.setStoredValue(true);
                    floatingShape.setStoredValue(1);
                    final TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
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
                isQuietOn.setStoredValue(detail.getIsQuietOn());
                break;
            // IDLE only posts isLeaveRoom and leaves every other flag as it was.
            case MoLiaoCallVideoRoomRepository.STATE_IDLE:
                isLeaveRoom.postValue(true);
                break;
            // Unknown states are logged and leave all flags unchanged, with the timer already
            // stopped above.
            default:
                CommonUtils.logError("Wrong state: " + state);
                break;
        }
    }
}
