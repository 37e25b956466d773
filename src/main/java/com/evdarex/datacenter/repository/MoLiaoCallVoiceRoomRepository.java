package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomAdminCloseNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import service.ServiceLocator;
import permission.PermissionApi;
import permission.PermissionRequest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 摩聊语音Repo
public class MoLiaoCallVoiceRoomRepository extends BaseRepository implements INotifyHandler, IVoiceSDK.VoiceSDKListener {
    private static final String TAG = MoLiaoCallVoiceRoomRepository.class.getSimpleName();
    public static final int STATE_IDLE = 0;
    public static final int STATE_JOINING = 1;
    public static final int STATE_JOINED = 2;
    public static final int STATE_LEAVING = 3;

    private static volatile MoLiaoCallVoiceRoomRepository sInstance;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_IDLE, STATE_JOINING, STATE_JOINED, STATE_LEAVING})
    public @interface State {
    }

    private @State
    int mState;
    private MoLiaoCallVoiceRoomDetailBean mDetail;

    public static MoLiaoCallVoiceRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoCallVoiceRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoCallVoiceRoomRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registers once, for the life of the process, with the verify repository's event bus (logout)
     * and its notify handlers (the call notifies), and starts IDLE.
     */
    private MoLiaoCallVoiceRoomRepository() {
        mState = STATE_IDLE;
        VerifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    /**
     * Shared leave path. isUser is true only for a leave the user asks for; only then is the call
     * ended on the server.
     */
    @SuppressLint("CheckResult")
    private Single<Boolean> leaveRoomInternal(boolean isUser) {
        switch (mState) {
            case STATE_IDLE:
                return Single.just(true);
            case STATE_JOINING:
            case STATE_JOINED: {
                int oldState = mState;
                setState(STATE_LEAVING);
                return DataCenter.getInstance()
                        .getVoiceSDK()
                        .leaveRoom()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> setState(oldState))
                        .map(succeed -> {
                            MoLiaoCallVoiceRoomDetailBean detail = mDetail;
                            if (isUser && detail != null) {
                                Api.end(detail.getCallId())
                                        .subscribe(Functions.emptyConsumer(),
                                                exception -> Log.e(TAG, "end exception", exception));
                            }
                            DataCenter.getInstance().getVoiceSDK().removeListener(MoLiaoCallVoiceRoomRepository.this);
                            mDetail = null;
                            setState(STATE_IDLE);
                            return succeed;
                        });
            }
            default:
                return Single.error(new Throwable("Wrong state: " + mState));
        }
    }

    private void setState(@State int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        getEventBus().post(new MoLiaoCallVoiceRoomStateChangedEvent(mState));
    }

    /**
     * Any call still joining or joined is dropped first, so the newest join wins. Joining fails
     * while a voice room is open.
     */
    public Single<Boolean> joinRoom(MoLiaoCallVoiceRoomDetailBean detail) {
        if (mState != STATE_IDLE) {
            Log.w(TAG, "joinRoom: 非空闲状态 " + mState + "，强制重置为 IDLE");
            forceResetState();
        }
        setState(STATE_JOINING);
        mDetail = detail;
        return ServiceLocator.get(PermissionApi.class)
                .request(new PermissionRequest("MICROPHONE", true),
                        new PermissionRequest("STORAGE", true))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(succeed -> {
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    // Left or leaving (hung up, closed) while the permissions were asked: the engine joins no channel.
                    if (mState != STATE_JOINING || mDetail != detail) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                    }
                    IVoiceSDK sdk = DataCenter.getInstance().getVoiceSDK();
                    sdk.addListener(MoLiaoCallVoiceRoomRepository.this);
                    detail.setIsQuietOn(false);
                    detail.setIsSpeakerOn(true);
                    // Role 0 joins as a monitor, as in the video call.
                    boolean isMonitor = detail.getRole() == 0;
                    return sdk.joinCallVoiceRoom(detail.getVoice().getToken(), detail.getVoice().getChannel(), isMonitor, detail.getUserId());
                })
                .doOnError(throwable -> {
                    if (mState == STATE_JOINING && mDetail == detail) {
                        setState(STATE_IDLE);
                    }
                    if (mDetail != null && mDetail.getCallId() == detail.getCallId()) {
                        mDetail = null;
                    }
                })
                .map(succeed -> {
                    IVoiceSDK sdk = DataCenter.getInstance().getVoiceSDK();
                    sdk.openMic();
                    sdk.enableSpeaker();
                    setState(STATE_JOINED);
                    return succeed;
                });
    }

    public Single<Boolean> leaveRoom() {
        return leaveRoomInternal(true);
    }

    public MoLiaoCallVoiceRoomDetailBean getDetail() {
        return mDetail;
    }

    public int getState() {
        return mState;
    }

    public Single<Boolean> openMic() {
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().openMic();
            mDetail.setIsQuietOn(false);
            emitter.onSuccess(true);
        });
    }

    public Single<Boolean> closeMic() {
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().closeMic();
            mDetail.setIsQuietOn(true);
            emitter.onSuccess(true);
        });
    }

    public Single<Boolean> enableSpeaker() {
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().enableSpeaker();
            mDetail.setIsSpeakerOn(true);
            emitter.onSuccess(true);
        });
    }

    public Single<Boolean> enableEarpiece() {
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().enableEarpiece();
            mDetail.setIsSpeakerOn(false);
            emitter.onSuccess(true);
        });
    }

    /**
     * The call notifies 7003 to 7010 are passed on this repository's event bus when they belong to
     * the current call; a room-closed notify is always passed on and, for the current call, leaves
     * the room.
     */
    @SuppressLint("CheckResult")
    @Override
    public void handleNotify(int type, MQTTEvent mqttEvent) {
        switch (type) {
            case Constants.TYPE_MO_LIAO_CALL_COUNT_STARTED:
                MoLiaoCallCountStartedNotify countStartedNotify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallCountStartedNotify.class);
                if (mDetail != null && mDetail.getCallId() == countStartedNotify.getData().getCallId()) {
                    mDetail.setCountStartTime(countStartedNotify.getTime());
                    getEventBus().post(countStartedNotify);
                }
                break;
            case Constants.TYPE_MO_LIAO_CALL_CONSUMER_WILL_NOT_ENOUGH_MONEY:
                MoLiaoCallConsumerWillNotEnoughMoneyNotify consumerWillNotEnoughMoneyNotify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallConsumerWillNotEnoughMoneyNotify.class);
                if (mDetail != null && mDetail.getCallId() == consumerWillNotEnoughMoneyNotify.getData().getCallId()) {
                    getEventBus().post(consumerWillNotEnoughMoneyNotify);
                }
                break;
            case Constants.TYPE_MO_LIAO_CALL_ROOM_CLOSED:
                MoLiaoCallRoomClosedNotify roomClosedNotify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallRoomClosedNotify.class);
                getEventBus().post(roomClosedNotify);
                if (mDetail != null && mDetail.getCallId() == roomClosedNotify.getData().getCallId()) {
                    leaveRoomInternal(false).subscribe(
                            Functions.emptyConsumer(),
                            throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable));
                }
                break;
            case Constants.TYPE_MO_LIAO_CALL_OTHER_JOIN_ROOM_FAILED:
                MoLiaoCallOtherJoinRoomFailedNotify otherJoinRoomFailedNotify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallOtherJoinRoomFailedNotify.class);
                if (mDetail != null && mDetail.getCallId() == otherJoinRoomFailedNotify.getData().getCallId()) {
                    getEventBus().post(otherJoinRoomFailedNotify);
                }
                break;
            case Constants.TYPE_MO_LIAO_CALL_CONSUMER_NOT_ENOUGH_MONEY:
                MoLiaoCallConsumerNotEnoughMoneyNotify consumerNotEnoughMoneyNotify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallConsumerNotEnoughMoneyNotify.class);
                if (mDetail != null && mDetail.getCallId() == consumerNotEnoughMoneyNotify.getData().getCallId()) {
                    getEventBus().post(consumerNotEnoughMoneyNotify);
                }
                break;
            case Constants.TYPE_MO_LIAO_CALL_OTHER_CLOSE_ROOM:
                MoLiaoCallOtherCloseRoomNotify otherCloseRoomNotify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallOtherCloseRoomNotify.class);
                if (mDetail != null && mDetail.getCallId() == otherCloseRoomNotify.getData().getCallId()) {
                    getEventBus().post(otherCloseRoomNotify);
                }
                break;
            case Constants.TYPE_MO_LIAO_CALL_ROOM_PORN:
                MoLiaoCallRoomPornNotify roomPornNotify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallRoomPornNotify.class);
                if (mDetail != null && mDetail.getCallId() == roomPornNotify.getData().getCallId()) {
                    getEventBus().post(roomPornNotify);
                }
                break;
            case Constants.TYPE_MO_LIAO_CALL_ROOM_ADMIN_CLOSE:
                MoLiaoCallRoomAdminCloseNotify adminCloseNotify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallRoomAdminCloseNotify.class);
                if (mDetail != null && mDetail.getCallId() == adminCloseNotify.getData().getCallId()) {
                    getEventBus().post(adminCloseNotify);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        if (mDetail == null) {
            return;
        }
        mDetail.setIsOtherJoined(true);
        getEventBus().post(new MoLiaoCallVoiceRoomOtherJoinedEvent());
    }

    /**
     * The peer going offline ends the call; other users are ignored.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onUserOffline(int uid) {
        if (mDetail != null && uid == mDetail.getUserId()) {
            leaveRoomInternal(false).subscribe(
                    Functions.emptyConsumer(),
                    throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable));
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onUserKickOffByServer() {
        if (mDetail != null) {
            leaveRoomInternal(false).subscribe(
                    Functions.emptyConsumer(),
                    throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable));
        }
    }

    // A voice call plays no music, shows no speaking levels, has no video and runs no face check,
    // so these engine callbacks concern it not.
    @Override
    public void onAudioMixingStateChanged(int state, int errorCode) {
    }

    @Override
    public void onAudioStateChanged(List<Long> uids) {
    }

    @Override
    public void onRemoteVideoPlaying(int uid, int streamType) {
    }

    @Override
    public void onFaceDetected() {
    }

    @Override
    public void onNoFace() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onLogout(LogoutEvent event) {
        leaveRoomInternal(false).subscribe(
                Functions.emptyConsumer(),
                throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable));
    }

    /**
     * Returns at once IDLE with no detail; the engine's leave finishes in the background.
     */
    public void forceResetState() {
        IVoiceSDK sdk = DataCenter.getInstance().getVoiceSDK();
        if (sdk != null) {
            sdk.removeListener(MoLiaoCallVoiceRoomRepository.this);
            if (mState == STATE_JOINED || mState == STATE_JOINING) {
                sdk.leaveRoom()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                success -> Log.d(TAG, "forceResetState: leaveRoom OK"),
                                throwable -> Log.w(TAG, "forceResetState: leaveRoom failed", throwable));
            }
        }
        mDetail = null;
        setState(STATE_IDLE);
    }
}
