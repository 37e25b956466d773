/*
 * Backs a voice call screen by holding observable values for the peer's picture and name, tips,
 * the call clock and the mic and speaker switches. It refreshes them by calling the subclass's
 * updateDetail whenever the voice room repository's event bus reports a change. The toggles read
 * the repository's current detail, ask the repository to flip the mic or audio route, then call
 * updateDetail again on success or show a toast on error. The call clock is a local CountDownTimer
 * that writes elapsed milliseconds into time. Bus registration, pending toggle requests and the
 * timer are all released in onCleared.
 */
package com.evdarex.sliao.ui.call.model;

import android.os.CountDownTimer;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.uikit.lifecycle.MutableValueLiveData;
import com.evdarex.uikit.lifecycle.SingleLiveEvent;
import com.xinuo.qiyu.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public abstract class CallVoiceRoomViewModel extends CallRoomViewModel {
    /**
     * Holds every Rx subscription started by the mic and speaker toggles, so onCleared can cancel
     * any that are still pending.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Non-null only while the clock runs; startTimeTimer and stopTimeTimer keep at most one
     * instance alive.
     */
    private CountDownTimer mTimeTimer;

    // 计时起始时间
    private long mStartTime;

    /**
     * These holders are created in initProperties and have no field initializer. The constructor
     * uses them right after super(), so they must already exist by then. A Java field initializer
     * runs after super() returns, so adding one would replace the object already created.
     */
    private MutableValueLiveData<String> background;
    private MutableValueLiveData<String> avatar;
    private MutableValueLiveData<String> name;
    protected MutableValueLiveData<Boolean> isShowTip;
    protected MutableValueLiveData<String> tip;
    protected MutableValueLiveData<Boolean> isShowTime;
    protected MutableValueLiveData<Long> time;
    protected MutableValueLiveData<Boolean> isShowQuiet;
    protected MutableValueLiveData<Boolean> isQuietOn;
    protected MutableValueLiveData<Boolean> isShowHangUp;
    protected MutableValueLiveData<Boolean> isShowSpeaker;
    protected MutableValueLiveData<Boolean> isSpeakerOn;
    /**
     * Fires with no payload, and only when a low-balance warning arrives while the repository
     * detail has role 0.
     */
    private SingleLiveEvent willNotEnoughMoney;

    public CallVoiceRoomViewModel(TUser dbUser){
        super(dbUser);

        // Background and avatar both start from the same portrait, and name starts from the show
        // name; updateDetail then sets the rest.
        background.setStoredValue(dbUser.getPortrait());
        avatar.setStoredValue(dbUser.getPortrait());
        name.setStoredValue(dbUser.getShowName());

        updateDetail();

        // Registered last so handlers never see unset LiveData. It is paired with unregister(this) in
        // onCleared().
        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().register(this);
    }
    /**
     * Called from the constructor, from each state event and after each successful toggle, so it
     * must read whatever the repository holds at that moment. Its first call runs inside this
     * constructor, before a subclass's own field initializers have run.
     */
    public abstract void updateDetail();
    public abstract Single<Boolean> hangup();

    public MutableValueLiveData<String> getBackground() {
        return background;
    }

    public MutableValueLiveData<String> getAvatar() {
        return avatar;
    }

    public MutableValueLiveData<String> getName() {
        return name;
    }

    public MutableValueLiveData<Boolean> getIsShowTip() {
        return isShowTip;
    }

    public MutableValueLiveData<String> getTip() {
        return tip;
    }

    public MutableValueLiveData<Boolean> getIsShowTime() {
        return isShowTime;
    }

    public MutableValueLiveData<Long> getTime() {
        return time;
    }

    public MutableValueLiveData<Boolean> getIsShowQuiet() {
        return isShowQuiet;
    }

    public MutableValueLiveData<Boolean> getIsQuietOn() {
        return isQuietOn;
    }

    public MutableValueLiveData<Boolean> getIsShowHangUp() {
        return isShowHangUp;
    }

    public MutableValueLiveData<Boolean> getIsShowSpeaker() {
        return isShowSpeaker;
    }

    public MutableValueLiveData<Boolean> getIsSpeakerOn() {
        return isSpeakerOn;
    }

    public SingleLiveEvent getWillNotEnoughMoney() {
        return willNotEnoughMoney;
    }

    @Override
    public void initProperties() {
        // The base class's properties are created before this class's own holders.
        super.initProperties();
        background = new MutableValueLiveData();
        avatar = new MutableValueLiveData();
        name = new MutableValueLiveData();
        isShowTip = new MutableValueLiveData();
        tip = new MutableValueLiveData();
        isShowTime = new MutableValueLiveData();
        time = new MutableValueLiveData();
        isShowQuiet = new MutableValueLiveData();
        isQuietOn = new MutableValueLiveData();
        isShowHangUp = new MutableValueLiveData();
        isShowSpeaker = new MutableValueLiveData();
        isSpeakerOn = new MutableValueLiveData();
        willNotEnoughMoney = new SingleLiveEvent();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The timer is stopped first so no tick writes to time once the model is cleared.
        // Disposing then cancels any in-flight mic or speaker request, so its callback can't call
        // updateDetail afterwards.
        stopTimeTimer();
        // 销毁
        mDisposable.dispose();
        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().unregister(this);
    }

    //通话中开始计时
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify notify) {
        // This only re-reads detail; startTimeTimer is not called from here.
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVoiceRoomStateChanged(MoLiaoCallVoiceRoomStateChangedEvent event) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVoiceRoomOtherJoined(MoLiaoCallVoiceRoomOtherJoinedEvent event) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerNotEnoughMoney(MoLiaoCallConsumerNotEnoughMoneyNotify notify) {
        // The toast depends on the detail's role: role 0 gets app_call_room_not_enough_money and
        // any other role gets the other-side message. With no detail, no toast is shown.
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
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
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        // Without detail the role is unknown, so nothing fires.
        if (detail == null) {
            return;
        }
        // Only role 0 receives the warning event; other roles ignore it.
        if (detail.getRole() == 0) {
            willNotEnoughMoney.setValue(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoom(MoLiaoCallOtherCloseRoomNotify notify) {
        toast(Utils.getApp().getString(R.string.app_call_room_other_close_room));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherJoinRoomFailed(MoLiaoCallOtherJoinRoomFailedNotify notify) {
        toast(Utils.getApp().getString(R.string.app_call_room_other_join_room_failed));
    }

    /**
     * 开始通话计时
     */
    public void startTimeTimer() {
        // Stopping first means a second call replaces the running timer instead of leaving two
        // timers writing time.
        stopTimeTimer();

        Long storedValue = time.getStoredValue();
        // Resumes from the last stored value, so a restart continues the count; an unset value
        // starts from 0.
        mStartTime = storedValue == null ? 0 : storedValue;
        // A total of Long.MAX_VALUE makes the countdown effectively endless, so it serves only as
        // a one-second ticker.
        mTimeTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed milliseconds are the total minus what remains. For example, mStartTime =
                // 5000 and millisUntilFinished = Long.MAX_VALUE - 3000 give time = 8000.
                time.setStoredValue(mStartTime + (Long.MAX_VALUE - millisUntilFinished));
            }

            @Override
            public void onFinish() {
            }
        };
        mTimeTimer.start();
    }

    public void stopTimeTimer() {
        // Does nothing when no timer runs, and clearing the field lets startTimeTimer and
        // onCleared both call this without effect on a stopped clock.
        if (mTimeTimer != null) {
            mTimeTimer.cancel();
            mTimeTimer = null;
        }
    }

    //切换静音
    public void switchQuiet() {
        // The choice is made from the repository detail rather than the isQuietOn holder; with no
        // detail the tap is ignored.
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        if (detail == null) {
            return;
        }
        // Quiet on leads to openMic, otherwise closeMic runs. Either way the result is observed on
        // the main thread, where success reloads state through updateDetail and failure becomes a
        // toast.
        if (detail.getIsQuietOn()) {
            mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance()
                    .openMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            b -> {
                                updateDetail();
                            },
                            throwable -> {
                                toast(throwable);
                            }
                    )
            );
        } else {
            mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance()
                    .closeMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            b -> {
                                updateDetail();
                            },
                            throwable -> {
                                toast(throwable);
                            }
                    )
            );
        }
    }

    //切换扬声器和听筒
    public void switchSpeaker() {
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        if (detail == null) {
            return;
        }
        // Speaker on switches to the earpiece, otherwise to the speaker; result handling matches
        // switchQuiet.
        if (detail.getIsSpeakerOn()) {
            mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance()
                    .enableEarpiece()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            b -> {
                                updateDetail();
                            },
                            throwable -> {
                                toast(throwable);
                            }
                    )
            );
        } else {
            mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance()
                    .enableSpeaker()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            b -> {
                                updateDetail();
                            },
                            throwable -> {
                                toast(throwable);
                            }
                    )
            );
        }
    }
}
