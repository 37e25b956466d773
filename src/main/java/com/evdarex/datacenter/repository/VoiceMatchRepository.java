/*
 * Singleton repository that keeps two separate state machines for voice matching: the seeker side
 * (idle, matching, success) and the server side that takes orders (idle, serving). Public calls
 * return RxJava Singles whose state checks and state changes run on one single-thread scheduler,
 * and MQTT notifications plus login and logout bus events are moved onto that same thread. Each
 * state change is posted on the event bus, but only when the value actually changes. Match-success
 * data stored by a notification is used up by one joinRoom call, and a received order is held
 * until it is agreed, refused, replaced, or its end time passes.
 */
package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.VoiceMatchStateChangedEvent;
import com.evdarex.datacenter.event.VoiceServerStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderInfoBean;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.RoomMatchOrderReceivedNotify;
import com.evdarex.datacenter.notify.RoomMatchOrderReceivedNotify.RoomMatchOrderReceivedData;
import com.evdarex.datacenter.notify.RoomMatchSuccessNotify;
import com.evdarex.datacenter.notify.RoomMatchSuccessNotify.RoomMatchSuccessData;
import com.evdarex.datacenter.repository.beans.VoiceMatchOrderInfoBean;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.media.result.Optional;

import org.greenrobot.eventbus.Subscribe;

/**
 * 语音匹配相关的仓库
 */
public class VoiceMatchRepository extends BaseRepository implements INotifyHandler{
    private static final String TAG = "VoiceMatchRepository";

    /**
     * Source-only marker for ints that hold one of the MATCH_STATE_* values below; it lists no
     * values itself, so nothing is checked at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MatchState{}
    public static final int MATCH_STATE_IDLE = 0;
    public static final int MATCH_STATE_MATCHING = 1;
    public static final int MATCH_STATE_SUCCESS = 2;

    /**
     * Source-only marker for ints that hold one of the SERVER_STATE_* values below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServerState{}
    public static final int SERVER_STATE_IDLE = 0;
    public static final int SERVER_STATE_SERVING = 1;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile VoiceMatchRepository sInstance;
    /**
     * Every create block below subscribes on this one-thread scheduler, so the state checks and
     * updates in them never run at the same time.
     */
    private Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    /**
     * Moves IDLE to MATCHING in matchStart, MATCHING to SUCCESS on a match-success notification,
     * and back to IDLE on cancel, join, failure, room closed or logout.
     */
    @MatchState
    private int mMatchState = MATCH_STATE_IDLE;
    /**
     * Set by the match-success notification even when not matching; cleared by joinRoom, the
     * room-closed notification and logout.
     */
    private RoomMatchSuccessData mMatchSuccessData;
    @ServerState
    private int mServerState = SERVER_STATE_IDLE;
    /**
     * The order currently waiting for an answer; cleared by agree or refuse on the same id, by the
     * expiry timer, or by logout.
     */
    private RoomMatchOrderReceivedData mServerOrderData;
    /**
     * Handle of the expiry timer for mServerOrderData, so a newer order can cancel it.
     */
    private Disposable mApplyDisposable;

    private VoiceMatchRepository(){

    }

    /**
     * First check skips the lock once the instance exists; the second check inside the lock stops
     * two threads from each creating one.
     */
    public static VoiceMatchRepository getInstance(){
        if(sInstance == null){
            synchronized (VoiceMatchRepository.class){
                if(sInstance == null){
                    sInstance = new VoiceMatchRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置匹配状态
     * @param matchState {@link MatchState}
     */
    private void setMatchState(@MatchState int matchState){
        // Setting the same state again is a no-op, so listeners never see a duplicate event.
        if(mMatchState == matchState){
            return;
        }
        mMatchState = matchState;
        // The event carries whatever success data is stored right now, which is why handleNotify
        // stores the data before it moves to SUCCESS.
        getEventBus().post(new VoiceMatchStateChangedEvent(mMatchState, mMatchSuccessData));
    }

    /**
     * 设置服务状态
     * @param serverState {@link ServerState}
     */
    private void setServerState(@ServerState int serverState){
        if(mServerState == serverState){
            return;
        }
        mServerState = serverState;
        getEventBus().post(new VoiceServerStateChangedEvent(mServerState));
    }

    /**
     * 开始响应计时器
     */
    private void startApplyTimer(){
        // Only the newest order keeps a running timer.
        stopApplyTimer();
        // Captured so that expiry clears only this order, not one that arrived later.
        long currentOrderId = mServerOrderData.getOrderId();
        // Delay is end time minus server time in milliseconds; for example, end time 10000 and
        // server time 7500 give 2500 ms. mServerOrderData must be non-null here.
        mApplyDisposable = Completable.timer(mServerOrderData.getEndTime() - CommonRepository.getInstance().getServerTime(), TimeUnit.MILLISECONDS, mScheduler)
                .subscribeOn(mScheduler)
                .subscribe(() -> {
                    if(mServerOrderData != null){
                        // A newer order has replaced this one, so it is left in place.
                        if(mServerOrderData.getOrderId() == currentOrderId){
                            mServerOrderData = null;
                        }
                    }
                });
    }

    /**
     * 停止响应计时器
     */
    private void stopApplyTimer(){
        if(mApplyDisposable != null){
            if(!mApplyDisposable.isDisposed()){
                mApplyDisposable.dispose();
            }
            mApplyDisposable = null;
        }
    }

    /**
     * 获取匹配配置
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.room.match.beans.ConfigBean> getMatchConfig(){
        return Api.config();
    }

    /**
     * 获取当前的匹配状态
     * @return {@link MatchState}
     */
    @MatchState
    public int getMatchState(){
        return mMatchState;
    }

    /**
     * 开始匹配(会先退出房间)
     */
    @SuppressLint("CheckResult")
    public Single<Optional> matchStart(){
        // The check sits inside create so it runs on mScheduler with the other state changes.
        return Single.<Optional>create(emitter -> {
            // Starting is allowed only from IDLE; a call made while matching or already matched
            // fails at once.
            if(mMatchState != MATCH_STATE_IDLE){
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_match_match_state_error)));
                return;
            }
            // Set before the network calls, so a second matchStart is rejected and a success
            // notification that arrives early finds MATCHING.
            setMatchState(MATCH_STATE_MATCHING);
            //退出房间&开始匹配
            VoiceRoomRepository.getInstance().leaveRoom(0)
                    .flatMap(room -> Api.start())
                    .observeOn(mScheduler)
                    .subscribe(v -> emitter.onSuccess(v), e -> {
                        // Leaving the room or the start request failed, so the state goes back to
                        // IDLE and a retry can be made.
                        setMatchState(MATCH_STATE_IDLE);
                        emitter.onError(e);
                    });
        })
                .subscribeOn(mScheduler);
    }

    /**
     * 取消匹配
     */
    @SuppressLint("CheckResult")
    public Single<Optional> matchCancel(){
        return Single.<Optional>create(emitter -> {
            // Cancel works from IDLE or MATCHING but not once a match has succeeded.
            if(mMatchState == MATCH_STATE_SUCCESS){
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_match_match_state_error)));
                return;
            }
            // Both branches reset to IDLE and succeed; a failed request is turned into an empty
            // Optional instead of an error.
            Api.cancel()
                    .observeOn(mScheduler)
                    .subscribe(
                            optional -> {
                                //不管取消结果，统一成功
                                setMatchState(MATCH_STATE_IDLE);
                                emitter.onSuccess(optional);
                            },
                            e -> {
                                //不管取消结果，统一成功
                                setMatchState(MATCH_STATE_IDLE);
                                emitter.onSuccess(Optional.empty());
                            }
                    );
        })
                .subscribeOn(mScheduler);
    }

    /**
     * 进入房间
     */
    @SuppressLint("CheckResult")
    public Single<Boolean> joinRoom(boolean paid){
        // When paid is true, the match state is neither required nor reset; only the stored
        // success data is needed.
        return Single.create(emitter -> {
            if(!paid){
                // An unpaid join needs a finished match; any other state is forced to IDLE and the
                // call fails.
                if(mMatchState != MATCH_STATE_SUCCESS){
                    setMatchState(MATCH_STATE_IDLE);
                    emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_join_room_failed)));
                    return;
                }
            }
            // Taken and cleared in one step so that one notification allows at most one join.
            RoomMatchSuccessData data = mMatchSuccessData;
            mMatchSuccessData = null;
            // For example, a room-closed notification has already cleared the data.
            if(data == null){
                if(!paid){
                    setMatchState(MATCH_STATE_IDLE);
                }
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_join_room_failed)));
                return;
            }
            emitter.onSuccess(data);
        })
                .subscribeOn(mScheduler)
                .flatMap(data -> VoiceMatchRoomRepository.getInstance().joinRoom(paid, (RoomMatchSuccessData) data))
                .map(v -> {
                    // After a successful unpaid join the match cycle is over, so matchStart can be
                    // used again.
                    if(!paid){
                        setMatchState(MATCH_STATE_IDLE);
                    }
                    return v;
                })
                .doOnError(e -> {
                    // Also covers the failures raised in create above; a second IDLE call there is
                    // a no-op because of the equality check.
                    if(!paid){
                        setMatchState(MATCH_STATE_IDLE);
                    }
                });
    }

    /**
     * 开始服务接单
     */
    @SuppressLint("CheckResult")
    public Single<Optional> orderStart(boolean isAutoMode, int giftNum){
        return Single.<Optional>create(emitter -> {
            // Works like matchStart, but for the server state and the order-start request.
            if(mServerState != SERVER_STATE_IDLE){
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_match_server_state_error)));
                return;
            }
            setServerState(SERVER_STATE_SERVING);
            //退出房间&开始服务
            VoiceRoomRepository.getInstance().leaveRoom(0)
                    .flatMap(room -> Api.orderStart(isAutoMode, giftNum))
                    .observeOn(mScheduler)
                    .subscribe(v -> emitter.onSuccess(v), e -> {
                        // Undoes SERVING so that orderStart can be called again.
                        setServerState(SERVER_STATE_IDLE);
                        emitter.onError(e);
                    });
        })
                .subscribeOn(mScheduler);
    }

    /**
     * 结束服务接单
     */
    @SuppressLint("CheckResult")
    public Single<Optional> orderStop(){
        return Single.<Optional>create(emitter -> {
            // Stopping is rejected only when already idle.
            if(mServerState == SERVER_STATE_IDLE){
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_match_server_state_error)));
                return;
            }
            // Like matchCancel, the state always ends IDLE and a failed request still succeeds
            // with an empty Optional.
            Api.orderStop()
                    .observeOn(mScheduler)
                    .subscribe(
                            optional -> {
                                //不管结束结果，统一成功
                                setServerState(SERVER_STATE_IDLE);
                                emitter.onSuccess(optional);
                            },
                            e -> {
                                //不管结束结果，统一成功
                                setServerState(SERVER_STATE_IDLE);
                                emitter.onSuccess(Optional.empty());
                            }
                    );
        })
                .subscribeOn(mScheduler);
    }

    /**
     * 获取服务单配置
     */
    public Single<VoiceMatchOrderInfoBean> getOrderInfo(){
        // Runs the order-info request and the config load together; if either fails, the result
        // fails.
        return Single.zip(
                Api.orderInfo(),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (info, config) -> new Object[]{info, config}
        )
                .map(values -> {
                    OrderInfoBean info = (OrderInfoBean) values[0];
                    ConfigBean serverConfig = (ConfigBean) values[1];

                    VoiceMatchOrderInfoBean result = new VoiceMatchOrderInfoBean();
                    result.setGiftNum(info.getGiftNum());
                    result.setRange(info.getRange());
                    result.setIsReceiving(info.getIsReceiving());
                    result.setAcceptNewUser(info.getAcceptNewUser());
                    // The order refers to a gift by id, and the config must hold that gift.
                    ConfigBean.GiftBean gift = serverConfig.getGiftById(info.getGiftId());
                    if(gift == null){
                        // Throwing inside map fails the Single with this localized message instead
                        // of giving a result with no gift.
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    result.setGift(gift);

                    return result;
                });
    }

    /**
     * 获取推荐用户
     */
    public Single<UserRecommendBean> getRecommendUsers(){
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userRecommend();
    }

    /**
     * 获取当前的服务状态
     * @return {@link ServerState}
     */
    @ServerState
    public int getServerState(){
        return mServerState;
    }

    /**
     * 获取服务开始后，服务端下发的订单数据
     */
    public RoomMatchOrderReceivedData getServerOrderData(){
        // Null when no order is pending.
        return mServerOrderData;
    }

    /**
     * 获取聊天记录
     */
    public Single<LogsBean> getChatLogs(Long roomId, int offset){
        return Api.logs(roomId, offset);
    }

    /**
     * 同意打招呼
     */
    @SuppressLint("CheckResult")
    public Single<Optional> chatAgree(long orderId){
        return Single.create(emitter -> {
            // The pending order is dropped before the request is sent, so it is gone even if the
            // agree call fails.
            if(mServerOrderData != null){
                if(mServerOrderData.getOrderId() == orderId){
                    mServerOrderData = null;
                }
            }
            emitter.onSuccess(true);
        })
                .flatMap(v -> Api.agree(orderId))
                .subscribeOn(mScheduler);
    }

    /**
     * 拒绝打招呼
     */
    public Single<Optional> chatRefuse(long orderId){
        // Same clearing rule as chatAgree, followed by the refuse request.
        return Single.create(emitter -> {
            if(mServerOrderData != null){
                if(mServerOrderData.getOrderId() == orderId){
                    mServerOrderData = null;
                }
            }
            emitter.onSuccess(true);
        })
                .flatMap(v -> Api.refuse(orderId))
                .subscribeOn(mScheduler);
    }

    /**
     * After login, the server state is rebuilt from the server's receiving flag, so a session that
     * was serving shows as SERVING again.
     */
    @Subscribe
    @SuppressLint("CheckResult")
    public void onLogin(LoginEvent event){
        //查询订单配置
        getOrderInfo()
                .observeOn(mScheduler)
                .subscribe(info -> {
                    if(info.getIsReceiving()){
                        setServerState(SERVER_STATE_SERVING);
                    }else {
                        setServerState(SERVER_STATE_IDLE);
                    }
                }, e -> Log.e(TAG, "getOrderInfo exception", e));
    }

    @Subscribe
    @SuppressLint("CheckResult")
    public void onLogout(LogoutEvent event){
        // Runs on mScheduler so the reset cannot interleave with a notification or a pending call.
        Completable.create(
                emitter -> {
                    // Both state events are posted before the data fields are cleared.
                    setMatchState(MATCH_STATE_IDLE);
                    setServerState(SERVER_STATE_IDLE);
                    mMatchSuccessData = null;
                    mServerOrderData = null;
                    emitter.onComplete();
                })
                .subscribeOn(mScheduler)
                .subscribe(() -> {}, e -> Log.e(TAG, "onLogout exception", e));
    }

    @Override
    @SuppressLint("CheckResult")
    public void handleNotify(int notifyId, MQTTEvent event) {
        // Parsing and state changes run on mScheduler; any exception is only logged.
        Completable.create(
                emitter -> {
                    switch (notifyId){
                        case Constants.TYPE_ROOM_MATCH_SUCCESS:
                            // The MQTT message is JSON in the shape of the notify class and is
                            // parsed with Gson.
                            BaseNotify<RoomMatchSuccessData> successNotify = new Gson().fromJson(event.getMessage(), RoomMatchSuccessNotify.class);
                            //记录数据
                            mMatchSuccessData = successNotify.getData();
                            //需要判断状态
                            if(mMatchState == MATCH_STATE_MATCHING){
                                //已经是成功匹配，等待进房间状态
                                setMatchState(MATCH_STATE_SUCCESS);
                            }else {
                                //抛出匹配成功的通知
                                getEventBus().post(successNotify);
                            }
                            break;
                        // The matched room is gone, so any stored match data can no longer be used
                        // to join.
                        case Constants.TYPE_ROOM_MATCH_ROOM_CLOSED:
                            //重置匹配数据
                            mMatchSuccessData = null;
                            //处理状态，匹配成功则重置匹配状态
                            switch (mMatchState){
                                // Nothing to undo when not matched; only SUCCESS is reset.
                                case MATCH_STATE_MATCHING:
                                case MATCH_STATE_IDLE:
                                    break;
                                case MATCH_STATE_SUCCESS:
                                    setMatchState(MATCH_STATE_IDLE);
                                    break;
                                // Unreachable while mMatchState holds only the three declared
                                // values.
                                default:
                                    throw new Error("Wrong match state: " + mMatchState);
                            }
                            break;
                        case Constants.TYPE_ROOM_MATCH_ORDER_RECEIVED:
                            // A new order replaces any pending one, restarts the expiry timer for
                            // its end time, and is then posted to listeners.
                            BaseNotify<RoomMatchOrderReceivedData> receivedNotify = new Gson().fromJson(event.getMessage(), RoomMatchOrderReceivedNotify.class);
                            mServerOrderData = receivedNotify.getData();
                            startApplyTimer();
                            getEventBus().post(receivedNotify);
                            break;
                    }
                    // Notify ids not listed above are ignored and the Completable still completes.
                    emitter.onComplete();
                })
                .subscribeOn(mScheduler)
                .subscribe(() ->{} , e -> Log.e(TAG, "handleNotify exception", e));
    }
}
