/*
 * Drives the matching screen for one call type: it starts and cancels matching through
 * MoLiaoMatchRepository and turns the repository's detail into back, start, cancel and animation
 * flags. The constructor seeds the avatar and flags, then registers on the self-user and match
 * event buses; onCleared releases the sound and unregisters from both. Each match state change
 * re-reads the repository detail, where non-null means matching is running, and the sound resource
 * is opened or released to match. A call-success notification opens the voice or video room
 * according to the type. A timeout notification raises a flag that stays set until
 * onTimeoutConfirmed clears it.
 */
package com.evdarex.sliao.ui.call.model;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTMatchTimeoutNotify;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;
import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;
import com.evdarex.uikit.lifecycle.MutableValueLiveData;

import app.navigation.ActivityNavigator;

import io.reactivex.Single;

import app.config.DownloadableResources;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.CommonUtils;

import org.greenrobot.eventbus.Subscribe;

import service.ServiceLocator;

import app.error2.FileOpenCallback;

public class CallMatchViewModel extends LifecycleToastViewModel {
    /**
     * Selects the room opened on success and is passed to start: 1 opens the voice room, 2 the
     * video room, and any other value is only logged.
     */
    private final int mType;
    private final MutableValueLiveData<Boolean> isShowBack = new MutableValueLiveData<>();
    private final MutableValueLiveData<String> avatar = new MutableValueLiveData<>();
    private final MutableValueLiveData<Boolean> isShowMatchAnimation = new MutableValueLiveData<>();
    private final MutableValueLiveData<Boolean> isShowStart = new MutableValueLiveData<>();
    private final MutableValueLiveData<Boolean> isShowCancel = new MutableValueLiveData<>();
    private final MutableValueLiveData<Boolean> isShowTimeout = new MutableValueLiveData<>();
    /**
     * Holds the id returned by FileOpenCallback.openFile, with 0 meaning none is held; both sound
     * methods rely on this to avoid opening twice or releasing nothing.
     */
    private int soundId;

    public CallMatchViewModel(int type) {
        mType = type;
        final TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        avatar.setStoredValue(selfUser == null ? null : selfUser.getPortrait());
        // Flags are set from the current detail before the buses are registered, so the screen
        // reflects a match that is already in progress.
        updateDetail(MoLiaoMatchRepository.getInstance().getDetail());
        SelfRepository.getInstance().getEventBus().register(this);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
    }

    private void playMatchSound() {
        // The soundId guard stops repeated state events from opening the file again. An empty
        // resolved name leaves soundId at 0, so a later update tries again.
        if (soundId == 0) {
            final String fileName = ServiceLocator.get(DownloadableResources.class).resolveFileName("sounds/call_match_bg.wav");
            if (!TextUtils.isEmpty(fileName)) {
                soundId = ServiceLocator.get(FileOpenCallback.class).openFile(fileName, true);
            }
        }
    }

    private void stopMatchSound() {
        if (soundId != 0) {
            // The id is handed to notifyState and then cleared, so a second stop (for example from
            // onCleared after a cancel) does nothing.
            ServiceLocator.get(FileOpenCallback.class).notifyState(soundId);
            soundId = 0;
        }
    }

    private void updateDetail(MoLiaoMatchDetailBean detail) {
        // A non-null detail means matching is running: start and back hide, while cancel and the
        // animation show. A null detail restores the idle layout.
        if (detail != null) {
            isShowBack.setStoredValue(false);
            isShowMatchAnimation.setStoredValue(true);
            isShowStart.setStoredValue(false);
            isShowCancel.setStoredValue(true);
            playMatchSound();
        } else {
            isShowBack.setStoredValue(true);
            isShowMatchAnimation.setStoredValue(false);
            isShowStart.setStoredValue(true);
            isShowCancel.setStoredValue(false);
            stopMatchSound();
        }
    }

    public Single<Boolean> cancel() {
        return MoLiaoMatchRepository.getInstance().cancel();
    }

    public LiveData<String> getAvatar() {
        return avatar;
    }

    public LiveData<Boolean> getIsShowBack() {
        return isShowBack;
    }

    public LiveData<Boolean> getIsShowCancel() {
        return isShowCancel;
    }

    public LiveData<Boolean> getIsShowMatchAnimation() {
        return isShowMatchAnimation;
    }

    public LiveData<Boolean> getIsShowStart() {
        return isShowStart;
    }

    public LiveData<Boolean> getIsShowTimeout() {
        return isShowTimeout;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Releases any held sound id and undoes both bus registrations; without unregistering, the
        // singleton buses would keep referencing this model.
        stopMatchSound();
        SelfRepository.getInstance().getEventBus().unregister(this);
        MoLiaoMatchRepository.getInstance().getEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallSuccess(MoLiaoCallSuccessNotify notify) {
        // The top activity is used as the launch context, and both branches pass the matched user
        // with 0, 0 and false.
        switch (mType) {
            case 1:
                ActivityNavigator.getInstance().openCallVoiceRoom(
                        com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
                        notify.getData().getUser(),
                        0,
                        0,
                        false
                );
                break;
            case 2:
                ActivityNavigator.getInstance().openCallVideoRoom(
                        com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
                        notify.getData().getUser(),
                        0,
                        0,
                        false
                );
                break;
            default:
                CommonUtils.logError("Wrong type: " + mType);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTMatchTimeout(MoLiaoMQTTMatchTimeoutNotify notify) {
        // Only raises the flag, which stays true until onTimeoutConfirmed resets it.
        isShowTimeout.setStoredValue(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MoLiaoMatchStateChangedEvent event) {
        // The event carries no detail, so the latest detail is re-read from the repository.
        updateDetail(MoLiaoMatchRepository.getInstance().getDetail());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        // A null user clears the avatar rather than keeping the old portrait.
        final TUser user = event.getData();
        if (user != null) {
            avatar.setStoredValue(user.getPortrait());
        } else {
            avatar.setStoredValue(null);
        }
    }

    public void onTimeoutConfirmed() {
        isShowTimeout.setStoredValue(false);
    }

    public Single<Boolean> start() {
        // Passes mType so the repository matches for the same call type this model later opens a
        // room for.
        return MoLiaoMatchRepository.getInstance().start(mType);
    }
}
