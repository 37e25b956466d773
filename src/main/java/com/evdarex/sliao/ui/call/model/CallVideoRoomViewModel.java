/*
 * Keeps the view state of a video call room in observable fields for a screen to bind to, and
 * passes the screen's actions (masking, microphone, camera, remote video visibility, view
 * switching) to the shared video room repository. Each action subscribes to a repository result
 * and keeps the subscription in one CompositeDisposable. On success it usually calls the abstract
 * updateDetail so the subclass can recompute the fields. Call notices arrive on the repository's
 * event bus, registered in the constructor and unregistered in onCleared, and end in a toast, a
 * masking change or a refresh. A CountDownTimer drives the running call duration.
 */
package com.evdarex.sliao.ui.call.model;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomStateChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.uikit.lifecycle.MutableValueLiveData;
import com.evdarex.uikit.lifecycle.SingleLiveEvent;
import com.xinuo.qiyu.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import strings.StringUtils;

public abstract class CallVideoRoomViewModel extends CallRoomViewModel {
    public static final int FLOATING_SHAPE_SQUARE = 0;
    public static final int FLOATING_SHAPE_RECTANGLE = 1;

    /**
     * Source-retained marker for int values meant to be FLOATING_SHAPE_SQUARE or
     * FLOATING_SHAPE_RECTANGLE; it has no members and is dropped at compile time, so nothing
     * checks the value at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FloatingShape {
    }

    /**
     * Holds every subscription started here, including the delayed unmasking timer, so onCleared
     * can cancel them all at once and no callback touches the fields after the model is cleared.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private CountDownTimer mTimeTimer;
    /**
     * Duration value that was stored when the timer last started; ticks add elapsed time to it, so
     * restarting resumes from the stored value instead of from zero.
     */
    private long mStartTime;

    private MutableValueLiveData<String> avatar;
    private MutableValueLiveData<Boolean> isRemoteVideoHidden;

    public MutableValueLiveData<String> getAvatar() {
        return avatar;
    }

    public MutableValueLiveData<Boolean> getCanDragFloating() {
        return canDragFloating;
    }

    public MutableValueLiveData<Integer> getFloatingShape() {
        return floatingShape;
    }

    public MutableValueLiveData<Boolean> getIsQuietOn() {
        return isQuietOn;
    }

    public MutableValueLiveData<Boolean> getIsRemoteVideoHidden() {
        return isRemoteVideoHidden;
    }

    public MutableValueLiveData<Boolean> getIsShowFloatingBg() {
        return isShowFloatingBg;
    }

    public MutableValueLiveData<Boolean> getIsShowFullBg() {
        return isShowFullBg;
    }

    public MutableValueLiveData<Boolean> getIsShowHangUp() {
        return isShowHangUp;
    }

    public MutableValueLiveData<Boolean> getIsShowHideRemoteVideoUI() {
        return isShowHideRemoteVideoUI;
    }

    public MutableValueLiveData<Boolean> getIsShowName() {
        return isShowName;
    }

    public MutableValueLiveData<Boolean> getIsShowQuiet() {
        return isShowQuiet;
    }

    public MutableValueLiveData<Boolean> getIsShowSwitchCamera() {
        return isShowSwitchCamera;
    }

    public MutableValueLiveData<Boolean> getIsShowTime() {
        return isShowTime;
    }

    public MutableValueLiveData<Boolean> getIsShowTip() {
        return isShowTip;
    }

    public MutableValueLiveData<String> getName() {
        return name;
    }

    public MutableValueLiveData<Long> getTime() {
        return time;
    }

    public MutableValueLiveData<String> getTip() {
        return tip;
    }

    public SingleLiveEvent getWillNotEnoughMoney() {
        return willNotEnoughMoney;
    }

    protected MutableValueLiveData<Boolean> isShowName;
    private MutableValueLiveData<String> name;
    protected MutableValueLiveData<Boolean> isShowTip;
    protected MutableValueLiveData<String> tip;
    protected MutableValueLiveData<Boolean> isShowTime;
    protected MutableValueLiveData<Long> time;
    protected MutableValueLiveData<Boolean> isShowQuiet;
    protected MutableValueLiveData<Boolean> isQuietOn;
    protected MutableValueLiveData<Boolean> isShowHangUp;
    protected MutableValueLiveData<Boolean> isShowSwitchCamera;
    private SingleLiveEvent willNotEnoughMoney;
    protected MutableValueLiveData<Boolean> canDragFloating;
    protected MutableValueLiveData<Integer> floatingShape;
    protected MutableValueLiveData<Boolean> isShowHideRemoteVideoUI;
    protected MutableValueLiveData<Boolean> isShowFullBg;
    protected MutableValueLiveData<Boolean> isShowFloatingBg;

    /**
     * avatar and name are only assigned in initProperties, so that method must already have run by
     * the time super(user) returns, or these calls fail on null fields. updateDetail is a subclass
     * override called from this base constructor, so it runs before the subclass's own constructor
     * body and field initializers. It also runs before the bus registration, so events posted in
     * between are not received here.
     */
    public CallVideoRoomViewModel(TUser user) {
        super(user);
        avatar.setStoredValue(user.getPortrait());
        name.setStoredValue(user.getShowName());

        updateDetail();

        // Paired with the unregister(this) call in onCleared; keep both on the same bus instance.
        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().register(this);
    }

    public void clearView() {
        MoLiaoCallVideoRoomRepository.getInstance().clearCallVideoRoomView();
    }

    /**
     * Reverses masking: the overlay flags are cleared only after the repository confirms the
     * unmute. On failure they keep their current values and the error is shown as a toast.
     */
    public void endMasking() {
        mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().unmuteLocalVideo()
                .subscribe(b -> {
                    isShowFullBg.setStoredValue(false);
                    isShowFloatingBg.setStoredValue(false);
                    updateDetail();
                }, e -> toast(e)));
    }

    @Override
    public void initProperties() {
        super.initProperties();

        avatar = new MutableValueLiveData();
        isShowName = new MutableValueLiveData();
        name = new MutableValueLiveData();
        isShowTip = new MutableValueLiveData();
        tip = new MutableValueLiveData();
        isShowTime = new MutableValueLiveData();
        time = new MutableValueLiveData();
        isShowQuiet = new MutableValueLiveData();
        isQuietOn = new MutableValueLiveData();
        isShowHangUp = new MutableValueLiveData();
        isShowSwitchCamera = new MutableValueLiveData();
        willNotEnoughMoney = new SingleLiveEvent();
        canDragFloating = new MutableValueLiveData();
        floatingShape = new MutableValueLiveData();
        // The only field given a starting value, false, because switchRemoteViewVisibility unboxes
        // it straight away and would fail on null.
        isRemoteVideoHidden = new MutableValueLiveData(false);
        isShowHideRemoteVideoUI = new MutableValueLiveData();
        isShowFullBg = new MutableValueLiveData();
        isShowFloatingBg = new MutableValueLiveData();
    }

    /**
     * Mutes the local video and then turns on both the full-screen and the floating overlay flags.
     * Neither flag changes unless the mute succeeds.
     */
    public void masking() {
        mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().muteLocalVideo()
                .subscribe(b -> {
                    isShowFullBg.setStoredValue(true);
                    isShowFloatingBg.setStoredValue(true);
                    updateDetail();
                }, e -> toast(e)));
    }

    /**
     * Stops the duration timer and disposes pending work before the preview is stopped and the bus
     * is left, so no queued callback calls updateDetail or writes a field on a cleared model.
     */
    @Override
    public void onCleared() {
        super.onCleared();

        stopTimeTimer();

        mDisposable.dispose();

        MoLiaoCallVideoRoomRepository.getInstance().stopPreview();
        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * ThreadMode.MAIN makes the bus deliver this and every other handler here on the main thread.
     * Role 0 gets one message and any other role gets the other; with no room detail, nothing is
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerNotEnoughMoney(MoLiaoCallConsumerNotEnoughMoneyNotify notify) {
        MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        if (detail != null) {
            if (detail.getRole() == 0) {
                toast(Utils.getApp().getString(R.string.app_call_room_not_enough_money));
            } else {
                toast(Utils.getApp().getString(R.string.app_call_room_other_not_enough_money));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerWillNotEnoughMoney(MoLiaoCallConsumerWillNotEnoughMoneyNotify notify) {
        MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        if (detail != null && detail.getRole() == 0) {
            willNotEnoughMoney.setValue(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify notify) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoom(MoLiaoCallOtherCloseRoomNotify notify) {
        toast(Utils.getApp().getString(R.string.app_call_room_other_close_room));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherJoinRoomFailed(MoLiaoCallOtherJoinRoomFailedNotify notify) {
        toast(Utils.getApp().getString(R.string.app_call_room_other_join_room_failed));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomPorn(MoLiaoCallRoomPornNotify notify) {
        // tips is null when there is no data or its text is empty, so each branch falls back to
        // its own default string resource.
        MoLiaoCallRoomPornNotify.MoLiaoCallRoomPornData data = notify.getData();
        String tips = (data != null && !StringUtils.isEmpty(data.getTips())) ? data.getTips() : null;

        // A kill notice only shows a message. Otherwise the local video is masked unless release
        // is exactly TRUE, and a positive releaseTime schedules endMasking after that many
        // seconds. For example, kill=false, release=false, releaseTime=30 masks now and unmasks 30
        // s later. With release=true and releaseTime=10 nothing is masked, but endMasking still
        // runs after 10 s. Null flags count as false through Boolean.TRUE.equals.
        if (data != null && Boolean.TRUE.equals(data.getKill())) {
            toast(tips != null ? tips : Utils.getApp().getString(R.string.app_call_room_porn));
        } else {
            toast(tips != null ? tips : Utils.getApp().getString(R.string.app_call_room_porn_tips));
            if (data != null && !Boolean.TRUE.equals(data.getRelease())) {
                masking();
            }
            if (data != null && data.getReleaseTime() != null && data.getReleaseTime() > 0) {
                mDisposable.add(Single.timer(data.getReleaseTime(), TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(t -> endMasking(), e -> toast(e)));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomFirstRemoteVideoDecoded(MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent event) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomOtherJoined(MoLiaoCallVideoRoomOtherJoinedEvent event) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomStateChange(MoLiaoCallVideoRoomStateChangedEvent event) {
        updateDetail();
    }

    /**
     * The containers and outline provider go to the repository before the preview starts.
     * onCleared stops the preview; clearView removes the views from the repository.
     */
    public void setupView(Activity activity,
                          ViewGroup glFullVideoContainerVg,
                          ViewGroup glFloatingVideoContainerVg,
                          ViewOutlineProvider vop) {
        MoLiaoCallVideoRoomRepository.getInstance().setCallVideoRoomView(activity, glFullVideoContainerVg, glFloatingVideoContainerVg, vop);
        MoLiaoCallVideoRoomRepository.getInstance().startPreview();
    }

    /**
     * Stops any running timer first so two timers never write the duration at the same time.
     */
    public void startTimeTimer() {
        stopTimeTimer();

        // 重置时间
        Long timeObj = time.getStoredValue();
        mStartTime = timeObj == null ? 0 : timeObj;
        // A countdown of Long.MAX_VALUE never finishes in practice, so it serves as an open-ended
        // one-second ticker, and onFinish is left empty.
        mTimeTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed milliseconds are Long.MAX_VALUE minus the time left. With a stored value
                // of 5000 and about 3000 ms elapsed, time becomes 8000, so the value is in
                // milliseconds.
                time.setStoredValue(mStartTime + (Long.MAX_VALUE - millisUntilFinished));
            }

            @Override
            public void onFinish() {
            }
        };
        mTimeTimer.start();
    }

    /**
     * Safe to call repeatedly; the null reset lets a later startTimeTimer begin cleanly.
     */
    public void stopTimeTimer() {
        if (mTimeTimer != null) {
            mTimeTimer.cancel();
            mTimeTimer = null;
        }
    }

    /**
     * Returns the repository-backed result of leaving the call; what the Boolean means is defined
     * by the subclass.
     */
    public abstract Single<Boolean> hangup();

    /**
     * Called from the constructor, after each successful action here and on each room or count
     * event, so it must handle repeated calls and the partly built object described at the
     * constructor.
     */
    public abstract void updateDetail();

    public void switchCamera() {
        mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().switchCamera()
                .subscribe(Functions.emptyConsumer(), e -> toast(e)));
    }

    /**
     * Reads the current mute state from the repository detail rather than from isQuietOn, then
     * does the opposite: if quiet is on it opens the mic, otherwise it closes it. A null detail
     * makes this a no-op, and the refresh is moved to the main thread.
     */
    public void switchQuiet() {
        MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        if (detail == null) {
            return;
        }
        if (detail.getIsQuietOn()) {
            mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().openMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(b -> updateDetail(), e -> toast(e)));
        } else {
            mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().closeMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(b -> updateDetail(), e -> toast(e)));
        }
    }

    /**
     * The stored flag changes only after the repository confirms the show or hide, so after a
     * failure it still matches the last state that succeeded.
     */
    public void switchRemoteViewVisibility() {
        if (isRemoteVideoHidden.getStoredValue()) {
            mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().showRemoteVideo()
                    .subscribe(b -> {
                        isRemoteVideoHidden.setStoredValue(false);
                        updateDetail();
                    }, e -> toast(e)));
        } else {
            mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().hideRemoteVideo()
                    .subscribe(b -> {
                        isRemoteVideoHidden.setStoredValue(true);
                        updateDetail();
                    }, e -> toast(e)));
        }
    }

    /**
     * Delegates the switch between the full-screen and floating containers to the repository and
     * refreshes on success; errors show a toast.
     */
    public void switchVideoView() {
        mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().switchCallVideoRoomView()
                .subscribe(b -> updateDetail(), e -> toast(e)));
    }

}
