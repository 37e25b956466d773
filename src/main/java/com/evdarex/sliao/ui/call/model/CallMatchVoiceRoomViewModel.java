/*
 * Maps the state of MoLiaoCallVoiceRoomRepository onto the voice-room display flags inherited from
 * CallVoiceRoomViewModel for a matched call. In the JOINING, JOINED and LEAVING states,
 * updateDetail reads the current state and detail and rewrites the full set of tip, timer, quiet,
 * speaker, hang-up, game and gift flags. Each call therefore reflects only the repository's
 * present state. Whether the other user has joined decides between the waiting tip and the in-call
 * controls. hangup delegates to the repository's leaveRoom, and IDLE is signalled through
 * isLeaveRoom.
 */
package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.xinuo.qiyu.R;

import io.reactivex.Single;

import app.util2.CommonUtils;

public class CallMatchVoiceRoomViewModel extends CallVoiceRoomViewModel {
    public CallMatchVoiceRoomViewModel(TUser otherUser) {
        super(otherUser);
    }

    @Override
    public Single<Boolean> hangup() {
        // Changes no flags; the screen shows the leave once updateDetail sees the new state.
        return MoLiaoCallVoiceRoomRepository.getInstance().leaveRoom();
    }

    @Override
    public void updateDetail() {
        // The timer is stopped on every update; only JOINED with a count start time restarts it.
        stopTimeTimer();
        int state = MoLiaoCallVoiceRoomRepository.getInstance().getState();
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        switch (state) {
            // Joining shows the waiting tip and hang-up only, with quiet and speaker both forced
            // off.
            case MoLiaoCallVoiceRoomRepository.STATE_JOINING:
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
                // Elapsed time is server time minus the count start, so 45,000 minus 15,000 gives
                // 30,000. A null start hides the clock and zeroes it.
                if (detail.getCountStartTime() != null) {
                    isShowTime.setStoredValue(true);
                    time.setStoredValue(CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
                    startTimeTimer();
                } else {
                    isShowTime.setStoredValue(false);
                    time.setStoredValue(0L);
                }
                // Controls appear only once the other user has joined. Before that, the waiting
                // tip stays even though this side is already in the room.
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
                // Quiet and speaker follow the repository's detail whether or not the other user
                // has joined.
                isQuietOn.setStoredValue(detail.getIsQuietOn());
                isSpeakerOn.setStoredValue(detail.getIsSpeakerOn());
                break;
            // Uses the same layout as JOINED, so leaving causes no visual jump. The timer is not
            // restarted, so the time is computed once per update.
            case MoLiaoCallVoiceRoomRepository.STATE_LEAVING:
                isShowHangUp.setStoredValue(true);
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
            // IDLE only posts isLeaveRoom; the other flags keep their last values.
            case MoLiaoCallVoiceRoomRepository.STATE_IDLE:
                isLeaveRoom.postValue(true);
                break;
            // Unknown states are logged and leave the flags untouched.
            default:
                CommonUtils.logError("Wrong state: " + state);
                break;
        }
    }
}
