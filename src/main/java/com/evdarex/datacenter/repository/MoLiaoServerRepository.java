/*
 * Holds at most one pending incoming call order for the local user and exposes it as an idle or
 * "handling order" state that other code observes through MoLiaoServerStateChangedEvent. MQTT
 * pushes enter through handleNotify. A regular order is delayed 500 ms and checked against a
 * cancel cache; a recommend order goes straight to its gate. Either kind that passes is stored in
 * mOrder, and a timeout timer clears it when the order's end time passes. agree and refuse consume
 * the stored order, while logout, match, call and recommend-video events clear it. init must run
 * once before any of this can happen.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendCallOrderReceivedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoCallOrderReceivedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallCanceledNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendCallOrderReceivedNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import permission.PermissionApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mOrder is non-null exactly while mState is STATE_HANDLING_ORDER: every path sets both together.
 * The mOrder.getCallId() dereferences below rely on this, since they are guarded only by the state
 * check.
 */
public class MoLiaoServerRepository extends BaseRepository implements INotifyHandler{
    private static final String TAG = "MoLiaoServerRepository";
    /**
     * 1000 * 60 * 2 = 120000 ms, two minutes. Older cancel entries count as not canceled.
     */
    private static final long CANCEL_CACHE_TTL = 1000 * 60 * 2;
    /**
     * Static and keyed by call id, with the System.currentTimeMillis() of the cancel as the value.
     * Entries are removed only when isCallCanceled finds them expired.
     */
    private static final ConcurrentHashMap<Long, Long> sCanceledCallIds = new ConcurrentHashMap<>();

    public static final int STATE_IDLE = 0;
    public static final int STATE_HANDLING_ORDER = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State{

    }


    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile MoLiaoServerRepository sInstance;
    /**
     * Holds the 500 ms delay timers and the refuse requests started from onReceiveCallOrder.
     * onLogout replaces it, because a disposed CompositeDisposable would immediately dispose
     * anything added later.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private @State int mState = STATE_IDLE;
    private MoLiaoCallOrderReceivedEvent mOrder;
    /**
     * Kept apart from mDisposables so a new order can cancel just the previous timeout without
     * touching pending delays or refuses.
     */
    private Disposable mOrderTimeoutTimerDisposable;

    private MoLiaoServerRepository(){

    }

    public static MoLiaoServerRepository getInstance(){
        if(sInstance == null){
            synchronized(MoLiaoServerRepository.class){
                if(sInstance == null){
                    sInstance = new MoLiaoServerRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Checks the cancel cache before and again after the 500 ms delay, so a cancel that arrives
     * shortly after the order still suppresses it. Example: order at t=0, cancel at t=300; the
     * second check finds the entry and the order is dropped.
     */
    private void handleCallOrderDelayed(MoLiaoCallOrderReceivedNotify notify){
        long callId = notify.getData().getCallId();
        if(isCallCanceled(callId)){
            return;
        }
        mDisposables.add(Single.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    if(!isCallCanceled(callId)){
                        onReceiveCallOrder(MoLiaoCallOrderReceivedEvent.fromNotify(notify));
                    }
                }, e -> Log.e(TAG, "call order delay exception", e)));
    }

    /**
     * Ignores orders during an active call. It refuses on the server when the user is in a voice
     * room or call notifications are off. It drops orders whose end time has passed. While another
     * order is held, it keeps whichever order ends later.
     */
    private void onReceiveCallOrder(MoLiaoCallOrderReceivedEvent order){
        if(MoLiaoCallRepository.getInstance().getState() == MoLiaoCallRepository.STATE_CALLING){
            return;
        }
        if(VoiceRoomRepository.getInstance().getCurrentRoom() != null || !NotifyRepository.getInstance().isCallNotifyOpen()){
            mDisposables.add(refuse(order.getCallId())
                    .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refuse exception", e)));
            return;
        }
        // Remaining time in milliseconds against server time, not device time. Example: endTime
        // 50000, server time 45000 gives a 5000 ms timeout.
        long delay = order.getEndTime() - CommonRepository.getInstance().getServerTime();
        if(delay <= 0){
            return;
        }
        if(mState == STATE_HANDLING_ORDER){
            if(mOrder.getCallId() == order.getCallId()){
                return;
            }
            // Example: the held order ends at 10000. A new order ending at 8000 is ignored; one
            // ending at 12000 replaces it.
            if(mOrder.getEndTime() > order.getEndTime()){
                return;
            }
            // Going through idle first posts two state events, idle then handling, so observers
            // see the switch to a different order.
            mOrder = null;
            setState(STATE_IDLE);
        }
        mOrder = order;
        setState(STATE_HANDLING_ORDER);
        startOrderTimeoutTimer(delay, order);
    }

    /**
     * Unlike onReceiveCallOrder, this never refuses on the server: unsuitable recommend orders are
     * silently ignored.
     */
    private void onReceiveRecommendCallOrder(MoLiaoRecommendCallOrderReceivedEvent order){
        if(MoLiaoCallRepository.getInstance().getState() == MoLiaoCallRepository.STATE_CALLING){
            return;
        }
        if(VoiceRoomRepository.getInstance().getCurrentRoom() != null){
            return;
        }
        if(!NotifyRepository.getInstance().isCallNotifyOpen()){
            return;
        }
        long delay = order.getEndTime() - CommonRepository.getInstance().getServerTime();
        // Requires more remaining time than the order's countdown, not just a positive remainder.
        // Example: remaining 8000 with countdown 10000 drops the order.
        if(delay <= order.getCountdown()){
            return;
        }
        if(mState == STATE_HANDLING_ORDER){
            if(mOrder.getCallId() == order.getCallId()){
                return;
            }
            if(mOrder.getEndTime() > order.getEndTime()){
                return;
            }
            mOrder = null;
            setState(STATE_IDLE);
        }
        // MoLiaoRecommendCallOrderReceivedEvent is stored in the same field, so agree and refuse
        // treat both kinds alike.
        mOrder = order;
        setState(STATE_HANDLING_ORDER);
        startOrderTimeoutTimer(delay, order);
    }

    /**
     * Posts only on a real change, so the repeated clears below cost nothing when already idle.
     */
    private void setState(@State int state){
        if(mState == state){
            return;
        }
        mState = state;
        getEventBus().post(new MoLiaoServerStateChangedEvent(mState));
    }

    /**
     * Only one timeout is live at a time. Clearing an order elsewhere leaves its timer running, so
     * the callback re-checks the state and call id and does nothing for a superseded or already
     * consumed order.
     */
    private void startOrderTimeoutTimer(long delay, MoLiaoCallOrderReceivedEvent order){
        stopOrderTimeoutTimer();
        mOrderTimeoutTimerDisposable = Single.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mOrderTimeoutTimerDisposable = null)
                .subscribe(l -> {
                    if(mState != STATE_HANDLING_ORDER){
                        return;
                    }
                    if(mOrder.getCallId() != order.getCallId()){
                        return;
                    }
                    mOrder = null;
                    setState(STATE_IDLE);
                }, e -> Log.e(TAG, "timer exception", e));
    }

    private void stopOrderTimeoutTimer(){
        if(mOrderTimeoutTimerDisposable != null){
            mOrderTimeoutTimerDisposable.dispose();
            mOrderTimeoutTimerDisposable = null;
        }
    }

    /**
     * Requests the permissions on the main thread, then checks that the user is not in a voice
     * room and that callId is still the held order. It then calls Api.agree with the caller's user
     * id and, on success, joins a voice room for type 1 or a video room for type 2. Each failed
     * check becomes an error carrying a localized message.
     */
    public Single<Boolean> agree(long callId){
        return Single.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> ServiceLocator.get(PermissionApi.class).requestByName(
                        "MICROPHONE",
                        "CAMERA",
                        "STORAGE"
                ))
                .flatMap(b -> {
                    if(VoiceRoomRepository.getInstance().getCurrentRoom() != null){
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    if(mState != STATE_HANDLING_ORDER){
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order));
                    }
                    if(mOrder.getCallId() != callId){
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order));
                    }
                    return Api.agree(callId, mOrder.getUser().getUserId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(e -> {
                                if(mState != STATE_HANDLING_ORDER || mOrder.getCallId() != callId){
                                    return;
                                }
                                mOrder = null;
                                setState(STATE_IDLE);
                            })
                            .flatMap(bean -> {
                                // Re-checks after the network round trip, because a cancel,
                                // timeout or logout may have cleared or replaced the order while
                                // the request was in flight.
                                if(mState != STATE_HANDLING_ORDER || mOrder.getCallId() != callId){
                                    throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order));
                                }
                                // The order is copied and cleared before joining, so the server
                                // state is idle again however the join ends.
                                MoLiaoCallOrderReceivedEvent order = mOrder;
                                mOrder = null;
                                setState(STATE_IDLE);
                                switch (order.getType()){
                                    // voice call
                                    case 1:
                                        MoLiaoCallVoiceRoomDetailBean voiceRoomDetailBean = new MoLiaoCallVoiceRoomDetailBean();
                                        voiceRoomDetailBean.setCallId(callId);
                                        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                        // Role 0 means the consumer is the local user. A null
                                        // consumer id or a missing local user falls back to 1.
                                        voiceRoomDetailBean.setRole(order.getConsumerUserId() != null && selfUserInfo != null && order.getConsumerUserId() == selfUserInfo.getUserId() ? 0 : 1);
                                        voiceRoomDetailBean.setUserId(order.getUser().getUserId());
                                        voiceRoomDetailBean.setFrom(order.getFrom());
                                        voiceRoomDetailBean.setVoice(bean.getVoice());
                                        return MoLiaoCallVoiceRoomRepository.getInstance().joinRoom(voiceRoomDetailBean);
                                    // video call
                                    case 2:
                                        MoLiaoCallVideoRoomDetailBean videoRoomDetailBean = new MoLiaoCallVideoRoomDetailBean();
                                        videoRoomDetailBean.setCallId(callId);
                                        selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                        videoRoomDetailBean.setRole(order.getConsumerUserId() != null && selfUserInfo != null && order.getConsumerUserId() == selfUserInfo.getUserId() ? 0 : 1);
                                        videoRoomDetailBean.setUserId(order.getUser().getUserId());
                                        videoRoomDetailBean.setFrom(order.getFrom());
                                        videoRoomDetailBean.setVideo(bean.getVideo());
                                        return MoLiaoCallVideoRoomRepository.getInstance().joinRoom(videoRoomDetailBean);
                                    default:
                                        // Unknown types fail after the order has already been
                                        // cleared locally.
                                        return Single.error(new Throwable("Wrong type: " + order.getType()));
                                }
                            });
                });
    }

    /**
     * Local state is cleared before the network request, so the held order is dropped even if the
     * refuse call later fails.
     */
    public Single<Boolean> refuse(long callId){
        if(mState == STATE_HANDLING_ORDER && mOrder.getCallId() == callId){
            mOrder = null;
            setState(STATE_IDLE);
        }
        return Api.refuse(callId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> true);
    }

    /**
     * Registers the notify handler and subscribes on four event buses. greenrobot EventBus throws
     * if the same subscriber registers twice on one bus, so call this once.
     */
    public void init(){
        VerifyRepository.getInstance().addNotifyHandler(this);
        MoLiaoMatchRepository.getInstance().getEventBus().register(MoLiaoServerRepository.this);
        MoLiaoCallRepository.getInstance().getEventBus().register(MoLiaoServerRepository.this);
        MoLiaoRecommendVideoCallRepository.getInstance().getEventBus().register(MoLiaoServerRepository.this);
        VerifyRepository.getInstance().getEventBus().register(MoLiaoServerRepository.this);
    }

    /**
     * The message payload is parsed with Gson into the notify class for each code; other codes are
     * ignored.
     */
    @Override
    public void handleNotify(int what, MQTTEvent event) {
        switch (what){
            // call order received
            case Constants.TYPE_MO_LIAO_CALL_ORDER_RECEIVED:
                handleCallOrderDelayed(new Gson().fromJson(event.getMessage(), MoLiaoCallOrderReceivedNotify.class));
                break;
            // call order canceled
            case Constants.TYPE_MO_LIAO_MQTT_CALL_CANCELED:
                MoLiaoMQTTCallCanceledNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTCallCanceledNotify.class);
                cancelOrderByCallId(notify.getData().getCallId());
                break;
            // recommend call order received
            case Constants.TYPE_MO_LIAO_MQTT_RECOMMEND_CALL_ORDER_RECEIVED:
                MoLiaoMQTTRecommendCallOrderReceivedNotify recommendCallOrderReceivedNotify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTRecommendCallOrderReceivedNotify.class);
                onReceiveRecommendCallOrder(MoLiaoRecommendCallOrderReceivedEvent.fromNotify(recommendCallOrderReceivedNotify));
                break;
        }
    }

    /**
     * Eviction is lazy. Example: canceled at 1000 and checked at 121001 gives 120001 > 120000, so
     * the entry is removed and false is returned. Checked at 121000, it is still canceled.
     */
    public boolean isCallCanceled(long callId){
        Long canceledTimestamp = sCanceledCallIds.get(callId);
        if(canceledTimestamp == null){
            return false;
        }
        long now = System.currentTimeMillis();
        long duration = now - canceledTimestamp;
        if(duration > CANCEL_CACHE_TTL){
            sCanceledCallIds.remove(callId);
            return false;
        }
        return true;
    }

    /**
     * Records the cancel even when no order is held, so a matching order that arrives later is
     * dropped by handleCallOrderDelayed. The recommend and notification paths do not consult this
     * cache.
     */
    public void cancelOrderByCallId(long callId){
        sCanceledCallIds.put(callId, System.currentTimeMillis());
        if(mState == STATE_HANDLING_ORDER && mOrder.getCallId() == callId){
            mOrder = null;
            setState(STATE_IDLE);
        }
    }

    /**
     * Entry point for orders taken from a system notification. It does nothing when logged out,
     * picks the gate by runtime type and skips the 500 ms delay.
     */
    public void receiveCallOrderFromNotification(MoLiaoCallOrderReceivedEvent order){
        if(!VerifyRepository.getInstance().isLogined()){
            return;
        }
        if(order instanceof MoLiaoRecommendCallOrderReceivedEvent){
            onReceiveRecommendCallOrder((MoLiaoRecommendCallOrderReceivedEvent)order);
        } else {
            onReceiveCallOrder(order);
        }
    }

    public MoLiaoCallOrderReceivedEvent getOrder() {
        return mOrder;
    }

    /**
     * Disposes pending delays and refuse requests, then stops the timeout so nothing from the
     * previous session can touch state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        if(mDisposables.size() > 0){
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }
        stopOrderTimeoutTimer();
        mOrder = null;
        setState(STATE_IDLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MoLiaoMatchStateChangedEvent event){
        // Starting a match takes priority over any pending order.
        if(event.getState() == MoLiaoMatchRepository.STATE_MATCHING){
            mOrder = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent event){
        // A call starting drops the order unless the call's detail has from == 1.
        if(event.getState() == MoLiaoCallRepository.STATE_CALLING && MoLiaoCallRepository.getInstance().getDetail().getFrom() != 1){
            mOrder = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateChangedEvent event){
        // The recommend video repository has taken its own order, so this one is dropped.
        if(event.getState() == MoLiaoRecommendVideoCallRepository.STATE_HANDLING_ORDER){
            mOrder = null;
            setState(STATE_IDLE);
        }
    }
}
