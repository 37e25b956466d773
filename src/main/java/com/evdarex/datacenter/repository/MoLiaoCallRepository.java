package com.evdarex.datacenter.repository;

import android.os.CountDownTimer;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.BackBean;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallTimeoutNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallTimeoutNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import app.error2.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import service.ServiceLocator;

import permission.PermissionApi;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.CommonUtils;

import org.greenrobot.eventbus.Subscribe;

public class MoLiaoCallRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = MoLiaoCallRepository.class.getSimpleName();

    public static final int STATE_IDLE = 0;
    public static final int STATE_CALLING = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    private volatile static MoLiaoCallRepository sInstance;

    private CompositeDisposable mDisposable = new CompositeDisposable();
    private CompositeDisposable insertCallTimeoutIMMessageDisposable = new CompositeDisposable();
    private CountDownTimer simulateCallTimer;
    private int mState = STATE_IDLE;
    private MoLiaoCallDetailBean mDetail;

    private MoLiaoCallRepository() {

    }

    public static MoLiaoCallRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoCallRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoCallRepository();
                }
            }
        }
        return sInstance;
    }

    private void insertCallTimeoutIMMessage() {
        MoLiaoCallDetailBean detail = mDetail;
        insertCallTimeoutIMMessageDisposable.add(UserRepository
                .getInstance()
                .getUserInfoPreferLocal(detail.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                            TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            if (self == null) {
                                return;
                            }

                            MoLiaoIMCallTimeoutNotify.MoLiaoIMCallTimeoutData data = new MoLiaoIMCallTimeoutNotify.MoLiaoIMCallTimeoutData();
                            data.setFrom(user);
                            data.setType(detail.getType());
                            data.setTo(self);
                            BaseNotify<MoLiaoIMCallTimeoutNotify.MoLiaoIMCallTimeoutData> notify = new MoLiaoIMCallTimeoutNotify();
                            notify.setTime(CommonRepository.getInstance().getServerTime());
                            notify.setType(Constants.TYPE_MO_LIAO_IM_CALL_TIMEOUT);
                            notify.setData(data);
                            V2TIMMessage message = V2TIMManager
                                    .getMessageManager()
                                    .createCustomMessage(new Gson().toJson(notify).getBytes());
                            DataCenter.getInstance().getIMSDK().insertC2CMessageToLocalStorage(
                                    message,
                                    IDConverterUtil.getIMIdByUserId(user.getUserId()),
                                    IDConverterUtil.getIMIdByUserId(user.getUserId()),
                                    null);
                        },
                        e -> ServiceLocator
                                .get(Logger.class)
                                .error(TAG, "GetUserInfoPreferLocal failed", e)));
    }

    private void onCallTimeout(MoLiaoMQTTCallTimeoutNotify notify) {
        if (mState != STATE_CALLING) {
            return;
        } else if (notify.getData().getCallId() != mDetail.getCallId()) {
            return;
        }
        mDetail = null;
        setState(STATE_IDLE);
        getEventBus().post(notify);
    }

    private Single<Boolean> prepareCall() {
        return Single
                .just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(dummy -> ServiceLocator.get(PermissionApi.class).requestByName(
                        "MICROPHONE",
                        "CAMERA",
                        "STORAGE"))
                .observeOn(AndroidSchedulers.mainThread())
                .map(__ -> {
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        throw new Error(com.blankj.utilcode.util.Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    return __;
                });
    }

    private void setState(@State int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        getEventBus().post(new MoLiaoCallStateChangedEvent(state));
    }

    private void simulateCallTimeout() {
        stopSimulateCallTimeout();
        simulateCallTimer = new CountDownTimer(30 * 1000, 30 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                simulateCallTimer = null;
                insertCallTimeoutIMMessage();
                simulateCallTimeoutMQTTNotify();
            }
        };
        simulateCallTimer.start();
    }

    private void simulateCallTimeoutMQTTNotify() {
        MoLiaoMQTTCallTimeoutNotify.Data data = new MoLiaoMQTTCallTimeoutNotify.Data();
        data.setCallId(-1);
        MoLiaoMQTTCallTimeoutNotify notify = new MoLiaoMQTTCallTimeoutNotify();
        notify.setTime(CommonRepository.getInstance().getServerTime());
        notify.setType(Constants.TYPE_MO_LIAO_MQTT_CALL_TIMEOUT);
        notify.setData(data);
        onCallTimeout(notify);
    }

    private void stopInsertCallTimeoutIMMessage() {
        if (insertCallTimeoutIMMessageDisposable.size() > 0) {
            insertCallTimeoutIMMessageDisposable.dispose();
            insertCallTimeoutIMMessageDisposable = new CompositeDisposable();
        }
    }

    private void stopSimulateCallTimeout() {
        if (simulateCallTimer != null) {
            simulateCallTimer.cancel();
            simulateCallTimer = null;
        }
    }

    /**
     * 申请聊天
     */
    public Single<Boolean> apply(long userId, int type, boolean isBack, Integer flag) {
        return prepareCall()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(dummy -> {
                    Single<Long> single;
                    if (isBack) {
                        single = Api
                                .back(userId, type, flag)
                                .map(BackBean::getCallId);
                    } else {
                        single = Api
                                .apply(userId, type, flag)
                                .map(ApplyBean::getCallId);
                    }
                    return single
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(callId -> {
                                mDetail = new MoLiaoCallDetailBean(callId, type, userId, 0);
                                setState(STATE_CALLING);
                                if (callId == -1) {
                                    simulateCallTimeout();
                                }
                                return true;
                            });
                });
    }

    /**
     * 申请首页推荐聊天
     */
    public Single<Boolean> applyRecommend(long fromUserId, long toUserId) {
        return prepareCall()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(dummy -> Api
                        .applyVideo(fromUserId, toUserId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(bean -> {
                            mDetail = new MoLiaoCallDetailBean(bean.getCallId(), 2, toUserId, 1);
                            setState(STATE_CALLING);
                            if (bean.getCallId() == -1) {
                                simulateCallTimeout();
                            }
                            return true;
                        }));
    }

    /**
     * 申请多变聊天
     */
    public Single<Boolean> applyVariable(long fromUserId) {
        return prepareCall()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(dummy -> Api
                        .applyVideoVariable(fromUserId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(bean -> {
                            mDetail = new MoLiaoCallDetailBean(bean.getCallId(), 2, fromUserId, 0);
                            setState(STATE_CALLING);
                            if (bean.getCallId() == -1) {
                                simulateCallTimeout();
                            }
                            return true;
                        }));
    }

    /**
     * 取消聊天
     */
    public Single<Boolean> cancel() {
        if (mState == STATE_IDLE) {
            return Single.just(true);
        }
        Single<Boolean> single;
        if (mDetail.getCallId() == -1) {
            single = Single
                    .just(true)
                    .map(dummy -> {
                        stopSimulateCallTimeout();
                        return dummy;
                    });
        } else {
            single = Api
                    .cancel(mDetail.getCallId())
                    .map(dummy -> true);
        }
        return single
                .observeOn(AndroidSchedulers.mainThread())
                .map(dummy -> {
                    mDetail = null;
                    setState(STATE_IDLE);
                    return true;
                });
    }

    public MoLiaoCallDetailBean getDetail() {
        return mDetail;
    }

    public int getState() {
        return mState;
    }

    @Override
    public void handleNotify(int type, MQTTEvent event) {
        switch (type) {
            case Constants.TYPE_MO_LIAO_CALL_SUCCESS: // 聊天接通
                MoLiaoCallSuccessNotify callSuccessNotify = new Gson()
                        .fromJson(event.getMessage(), MoLiaoCallSuccessNotify.class);
                if (mState != STATE_CALLING) {
                    break;
                } else if (callSuccessNotify.getData().getCallId() != mDetail.getCallId()) {
                    break;
                }
                {
                    switch (mDetail.getType()) {
                        case 1:
                            MoLiaoCallVoiceRoomDetailBean voiceDetail = new MoLiaoCallVoiceRoomDetailBean();
                            voiceDetail.setCallId(callSuccessNotify.getData().getCallId());
                            TUser voiceSelf = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            int voiceRole = callSuccessNotify.getData().getUserId() != null && voiceSelf != null && callSuccessNotify.getData().getUserId().longValue() == voiceSelf.getUserId() ? 0 : 1;
                            voiceDetail.setRole(voiceRole);
                            voiceDetail.setUserId(callSuccessNotify.getData().getUser().getUserId());
                            voiceDetail.setFrom(1);
                            voiceDetail.setVoice(callSuccessNotify.getData().getVoice());
                            mDisposable.add(MoLiaoCallVoiceRoomRepository
                                    .getInstance()
                                    .joinRoom(voiceDetail)
                                    .subscribe(Functions.emptyConsumer(), e -> {
                                        Log.e(TAG, "joinRoom exception", e);
                                        Api
                                                .end(voiceDetail.getCallId())
                                                .subscribe(Functions.emptyConsumer(), ex -> Log.e(TAG, "auto end after joinRoom failed", ex));
                                    }));
                            break;
                        case 2:
                            MoLiaoCallVideoRoomDetailBean videoDetail = new MoLiaoCallVideoRoomDetailBean();
                            videoDetail.setCallId(callSuccessNotify.getData().getCallId());
                            TUser videoSelf = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            int videoRole = callSuccessNotify.getData().getUserId() != null && videoSelf != null && callSuccessNotify.getData().getUserId().longValue() == videoSelf.getUserId() ? 0 : 1;
                            videoDetail.setRole(videoRole);
                            videoDetail.setUserId(callSuccessNotify.getData().getUser().getUserId());
                            videoDetail.setFrom(1);
                            videoDetail.setVideo(callSuccessNotify.getData().getVideo());
                            mDisposable.add(MoLiaoCallVideoRoomRepository
                                    .getInstance()
                                    .joinRoom(videoDetail)
                                    .subscribe(Functions.emptyConsumer(), e -> {
                                        Log.e(TAG, "joinRoom exception", e);
                                        Api
                                                .end(videoDetail.getCallId())
                                                .subscribe(Functions.emptyConsumer(), ex -> Log.e(TAG, "auto end after joinRoom failed", ex));
                                    }));
                            break;
                        default:
                            CommonUtils.logError("Wrong type: " + mDetail.getType());
                            break;
                    }
                    mDetail = null;
                    setState(STATE_IDLE);
                }
                break;
            case Constants.TYPE_MO_LIAO_CALL_REFUSED:
                MoLiaoCallRefusedNotify refusedNotify = new Gson().fromJson(event.getMessage(), MoLiaoCallRefusedNotify.class);
                if (mState != STATE_CALLING) {
                    break;
                } else if (refusedNotify.getData().getCallId() != mDetail.getCallId()) {
                    break;
                }
                mDetail = null;
                setState(STATE_IDLE);
                getEventBus().post(refusedNotify);
                break;
            case Constants.TYPE_MO_LIAO_MQTT_CALL_TIMEOUT:
                onCallTimeout(new Gson().fromJson(event.getMessage(), MoLiaoMQTTCallTimeoutNotify.class));
                break;
            default:
                break;
        }

    }

    public void init() {
        VerifyRepository.getInstance().addNotifyHandler(this);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
        MoLiaoRecommendVideoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoServerRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        if (mDisposable.size() > 0) {
            mDisposable.dispose();
            mDisposable = new CompositeDisposable();
        }
        stopInsertCallTimeoutIMMessage();
        stopSimulateCallTimeout();
        mDetail = null;
        setState(STATE_IDLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MoLiaoMatchStateChangedEvent event) {
        if (event.getState() == MoLiaoMatchRepository.STATE_MATCHING) {
            mDetail = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateChangedEvent event) {
        if (event.getState() == MoLiaoRecommendVideoCallRepository.STATE_HANDLING_ORDER) {
            mDetail = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateChangedEvent event) {
        if (event.getState() == MoLiaoServerRepository.STATE_HANDLING_ORDER) {
            mDetail = null;
            setState(STATE_IDLE);
        }
    }
}
