/*
 * Holds at most one recommended video-call offer, which arrives over MQTT or from a notification,
 * and lets the user refuse or accept it. An offer is refused at once while the user is in a voice
 * room or call notifications are off, and ignored if it has already expired by server time.
 * Otherwise it replaces the held offer, unless it has the same notify id or the held one ends
 * later. While an offer is held the state is handling-order, and a timer clears it at its end
 * time. Accepting delegates to MoLiaoCallRepository.applyRecommend, and a call, a match, a server
 * order or logout elsewhere clears the offer.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendVideoCallNotify;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoRecommendVideoCallRepository extends BaseRepository implements INotifyHandler {

    private static final String TAG = MoLiaoRecommendVideoCallRepository.class.getSimpleName();

    @Retention(RetentionPolicy.SOURCE)
    public @interface State{

    }
    public static final int STATE_IDLE = 0;
    public static final int STATE_HANDLING_ORDER = 1;

    private static volatile MoLiaoRecommendVideoCallRepository sInstance;

    public static MoLiaoRecommendVideoCallRepository getInstance(){
        if (sInstance == null){
            synchronized (MoLiaoRecommendVideoCallRepository.class){
                if (sInstance == null){
                    sInstance = new MoLiaoRecommendVideoCallRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Holds the refuse requests started automatically for offers that cannot be shown.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    private @State int mState = STATE_IDLE;
    /**
     * Set together with STATE_HANDLING_ORDER and cleared together with STATE_IDLE in every
     * assignment here.
     */
    private MoLiaoMQTTRecommendVideoCallNotify.Data mOrder;
    /**
     * Timer that clears the held order at its end time. doFinally and stopOrderTimeoutTimer null
     * it.
     */
    private Disposable mOrderTimeoutTimerDisposable;

    private MoLiaoRecommendVideoCallRepository() {

    }

    /**
     * Must run before offers or the other repositories' state events reach this repository.
     */
    public void init() {
        VerifyRepository.getInstance().addNotifyHandler(this);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoServerRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public MoLiaoMQTTRecommendVideoCallNotify.Data getOrder() {
        return mOrder;
    }

    /**
     * Posts a MoLiaoRecommendVideoCallStateChangedEvent only on a real change.
     */
    private void setState(@State int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        getEventBus().post(new MoLiaoRecommendVideoCallStateChangedEvent(state));
    }

    @Override
    public void handleNotify(int channel, MQTTEvent event) {
        // 1001008: recommended video call
        if(channel == Constants.TYPE_MO_LIAO_MQTT_RECOMMEND_VIDEO_CALL) {
            MoLiaoMQTTRecommendVideoCallNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTRecommendVideoCallNotify.class);
            onReceiveRecommendVideoCall(notify.getData());
        }
    }

    /**
     * Example: an endTime of 10,000 and a server time of 7,000 give timeLeft 3,000. The timer
     * counts in milliseconds, so the offer is cleared after 3 s unless something handles it first.
     */
    private void onReceiveRecommendVideoCall(MoLiaoMQTTRecommendVideoCallNotify.Data notify){
        if(VoiceRoomRepository.getInstance().getCurrentRoom() != null || !NotifyRepository.getInstance().isCallNotifyOpen()){
            // Refusing an offer that is not held leaves the current state alone.
            mDisposables.add(refuse(notify.getNotifyId()).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refuse exception", e)));
            return;
        }
        long timeLeft = notify.getEndTime() - CommonRepository.getInstance().getServerTime();
        if(timeLeft <= 0){
            return;
        }
        if(mState == STATE_HANDLING_ORDER){
            // Example: with a held end of 9,000, a new offer ending at 8,000 is ignored. One
            // ending at 9,500 first posts idle and then handling, so listeners see both
            // transitions.
            if(mOrder.getNotifyId() == notify.getNotifyId() || mOrder.getEndTime() > notify.getEndTime()){
                return;
            }else {
                mOrder = null;
                setState(STATE_IDLE);
            }
        }
        mOrder = notify;
        setState(STATE_HANDLING_ORDER);
        // Restarts the timer for the new offer, replacing the previous offer's timer.
        startOrderTimeoutTimer(timeLeft, notify);
    }

    /**
     * Offers coming from a notification are dropped while no user is logged in.
     */
    public void receiveRecommendVideoCallFromNotification(MoLiaoMQTTRecommendVideoCallNotify.Data notify){
        if(!VerifyRepository.getInstance().isLogined()){
            return;
        }
        onReceiveRecommendVideoCall(notify);
    }

    public Single<Boolean> refuse(long notifyId){
        // The state is cleared when refuse is called, not when the result is subscribed, so the
        // offer disappears locally even if the request later fails.
        if(mState == STATE_HANDLING_ORDER && mOrder.getNotifyId() == notifyId) {
            mOrder = null;
            setState(STATE_IDLE);
        }
        return Api.cancelVideo(notifyId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> Boolean.TRUE);
    }

    /**
     * The checks run synchronously and report failures as error Singles. After the apply call, the
     * held order is checked again, because it may have been replaced or cleared while the request
     * ran.
     */
    public Single<Boolean> applyRecommend(long notifyId){
        if(VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
            return Single.error(new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room)));
        }
        if(mState != STATE_HANDLING_ORDER){
            return Single.error(new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order)));
        }
        if(mOrder.getNotifyId() != notifyId) {
            return Single.error(new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order)));
        }
        // Captured before the asynchronous call so the later checks can tell whether the held
        // order changed; they compare the offer's user id, not its notify id.
        final long startUserId = mOrder.getUser().getUserId();
        return MoLiaoCallRepository.getInstance().applyRecommend(notifyId, startUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    // doOnError sits before map, so it sees only failures of the apply call and
                    // not the Error thrown inside map.
                    if(mState == STATE_HANDLING_ORDER && mOrder.getUser().getUserId() == startUserId) {
                        mOrder = null;
                        setState(STATE_IDLE);
                    }
                })
                .map(response -> {
                    if(mState != STATE_HANDLING_ORDER || mOrder.getUser().getUserId() != startUserId){
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order));
                    }
                    mOrder = null;
                    setState(STATE_IDLE);
                    return response;
                });
    }

    private void startOrderTimeoutTimer(long duration, MoLiaoMQTTRecommendVideoCallNotify.Data order){
        stopOrderTimeoutTimer();
        // stopOrderTimeoutTimer runs first, so only the latest offer's timer is active.
        mOrderTimeoutTimerDisposable = Single.timer(duration, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mOrderTimeoutTimerDisposable = null)
                .subscribe(aLong -> {
                    // Clears only when the held order still belongs to the same user as the order
                    // this timer was started for.
                    if (mState == STATE_HANDLING_ORDER && mOrder.getUser().getUserId() == order.getUser().getUserId()) {
                        mOrder = null;
                        setState(STATE_IDLE);
                    }
                }, t -> Log.e(TAG, "timer exception", t));
    }

    private void stopOrderTimeoutTimer(){
        if(mOrderTimeoutTimerDisposable != null){
            mOrderTimeoutTimerDisposable.dispose();
            mOrderTimeoutTimerDisposable = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent event){
        if(event.getState() == MoLiaoCallRepository.STATE_CALLING){
            // A call whose detail has from equal to 1 keeps the offer; a call with any other from
            // value clears it.
            if(MoLiaoCallRepository.getInstance().getDetail().getFrom() != 1) {
                mOrder = null;
                setState(STATE_IDLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MoLiaoMatchStateChangedEvent event){
        // Starting a match and holding an offer exclude each other.
        if(event.getState() == MoLiaoMatchRepository.STATE_MATCHING){
            mOrder = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateChangedEvent event){
        if(event.getState() == MoLiaoServerRepository.STATE_HANDLING_ORDER){
            mOrder = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event){
        // Disposing stops any pending automatic refusals, and the timer is stopped separately
        // because it is not in this container.
        if(mDisposables.size() > 0) {
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }
        stopOrderTimeoutTimer();
        mOrder = null;
        setState(STATE_IDLE);
    }

}
