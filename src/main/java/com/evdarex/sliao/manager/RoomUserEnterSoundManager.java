/*
 * Plays the user's chosen entrance tone when someone else enters a voice room where the user holds
 * the first seat. The handler listens for room enter/leave notifications on the voice room event
 * bus. It checks the tone setting, a 20-second throttle and the room's type and mode, then
 * schedules playback after a 1.5-second delay.
 */
package com.evdarex.sliao.manager;

import android.os.CountDownTimer;

import app.config.PathResolver;
import app.im.AgoraVoiceSdk;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;

import service.ServiceLocator;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class RoomUserEnterSoundManager {
    private static RoomUserEnterSoundManager sInstance;
    /**
     * Time the last tone was scheduled; at 0 the first qualifying event always passes the
     * throttle.
     */
    private long mLastUseEnterTime = 0;

    private RoomUserEnterSoundManager() {
        VoiceRoomRepository.getInstance().getEventBus().register(this);
    }

    public static RoomUserEnterSoundManager getInstance() {
        if (sInstance == null) {
            sInstance = new RoomUserEnterSoundManager();
        }
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserEnterLeaveNotify(RoomUserEnterLeaveNotify notify) {
        VoiceRoomDetailBean selfRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
        // Throttle example: a tone scheduled at t = 0 blocks until t = 20 s, so an entry at 15 s
        // is skipped and one at 21 s plays. Notify type 0, room type 2 and mode 0 must all match
        // as well.
        if (SelfRepository.getInstance().isToneOpened()&&System.currentTimeMillis() - mLastUseEnterTime > 20000 && selfRoom != null && notify.getData().getType() == 0 && selfRoom.getRoom().getType() == 2 && selfRoom.getMode() == 0) {

            VoiceRoomDetailBean.SeatBean seat = selfRoom.getSeats().get(0);
            TUser seatUser = seat.getUser();
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            if (seatUser == null || selfInfo == null) {
                return;
            }
            long selfUserId = selfInfo.getUserId();
            // Only the holder of seat 0 hears the tone, and never for their own arrival.
            if (seatUser.getUserId() != selfUserId || notify.getData().getUser().getUserId() == selfUserId) {
                return;
            }
            ToneBean usedTone = SelfRepository.getInstance().getUsedTone();

            if (usedTone != null) {
                // The throttle restarts when playback is scheduled, not when it plays; with no
                // tone chosen it is left untouched.
                mLastUseEnterTime = System.currentTimeMillis();
                new CountDownTimer(1500, 1500) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // Default tones are played straight from their URL; other tones are played
                        // from the local path that PathResolver maps the URL to.
                        if (usedTone.getIsDefault()) {
                            AgoraVoiceSdk.getInstance().playEffect(usedTone.getUrl(), false);
                        } else {
                            AgoraVoiceSdk.getInstance().playEffect(ServiceLocator.get(PathResolver.class).getLocalPath(usedTone.getUrl()), true);
                        }
                    }
                }.start();
            }
        }
    }
}
