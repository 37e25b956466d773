/*
 * Tracks a single video call through a four-state machine of idle, joining, joined and leaving. It
 * drives the voice SDK to join and leave that call, and publishes every state change and each
 * relevant server notification on the event bus. joinRoom asks for permissions, registers this
 * object as the SDK listener and joins; leaveRoomInternal reverses that and, for user-initiated
 * leaves, also ends the call on the server. The current call's detail is held in mDetail, which
 * async callbacks compare by reference to tell whether a newer join has replaced their call. MQTT
 * notifications, SDK callbacks and logout all feed into the same state and detail.
 */
package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomUserClosedEvent;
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
import com.evdarex.datacenter.notify.webrtc.WebRtcIceNotify;
import com.evdarex.datacenter.notify.webrtc.WebRtcMonitorLeaveNotify;
import com.evdarex.datacenter.notify.webrtc.WebRtcRecordRetryNotify;
import com.evdarex.datacenter.notify.webrtc.WebRtcRecordUploadedNotify;
import com.evdarex.datacenter.notify.webrtc.WebRtcSdpNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import service.ServiceLocator;
import permission.PermissionApi;
import permission.PermissionRequest;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import java.util.List;

// 摩聊视频Repo
public class MoLiaoCallVideoRoomRepository extends BaseRepository implements INotifyHandler, IVoiceSDK.VoiceSDKListener {
    private static final String TAG = MoLiaoCallVideoRoomRepository.class.getSimpleName();
    /**
     * Normal cycle is IDLE → JOINING → JOINED → LEAVING → IDLE; a failed join drops JOINING back
     * to IDLE, and a failed SDK leave restores the state held before LEAVING.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_JOINING = 1;
    public static final int STATE_JOINED = 2;
    public static final int STATE_LEAVING = 3;

    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference
     * before construction has finished.
     */
    private static volatile MoLiaoCallVideoRoomRepository sInstance;

    /**
     * Source retention only: it lets lint check the int values given to setState and mState, and
     * leaves nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_IDLE, STATE_JOINING, STATE_JOINED, STATE_LEAVING})
    public @interface State {
    }

    /**
     * Changed through setState, so each transition posts a MoLiaoCallVideoRoomStateChangedEvent;
     * only the constructor assigns it directly.
     */
    private @State
    int mState;
    /**
     * Detail of the call being joined, held or left; null when idle. Async callbacks compare it by
     * reference to learn whether their call is still current.
     */
    private MoLiaoCallVideoRoomDetailBean mDetail;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing threads from each building one.
     */
    public static MoLiaoCallVideoRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoCallVideoRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoCallVideoRoomRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Because the class is a singleton, registration happens once. The event bus registration
     * delivers onLogout, and the notify handler registration delivers handleNotify.
     */
    private MoLiaoCallVideoRoomRepository() {
        mState = STATE_IDLE;
        VerifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    /**
     * isUser is true only for leaveRoom; only then is Api.end called and a UserClosedEvent posted.
     * IDLE resolves to true at once, JOINING and JOINED go through the SDK leave, and LEAVING
     * falls to the default error, so a second leave during a leave fails.
     */
    @SuppressLint("CheckResult")
    private Single<Boolean> leaveRoomInternal(boolean isUser) {
        switch (mState) {
            case STATE_IDLE:
                return Single.just(true);
            case STATE_JOINING:
            case STATE_JOINED: {
                // Kept so that a failed SDK leave puts the call back where it was, e.g. JOINED
                // stays JOINED and the leave can be retried.
                int oldState = mState;
                // Capture this call's detail now. A newer join may replace mDetail before the SDK
                // leave completes, and the Api.end callbacks still need this call's detail.
                MoLiaoCallVideoRoomDetailBean detail = mDetail;
                // Setting LEAVING before the SDK call makes a still-pending joinRoom for this call
                // fail its final check, because that check needs JOINING.
                setState(STATE_LEAVING);
                return DataCenter.getInstance()
                        .getVoiceSDK()
                        .leaveRoom()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> {
                            // Restores only when nothing took over: if forceResetState or a newer
                            // join has moved the state or replaced mDetail, restoring would
                            // overwrite that newer call.
                            if (mState == STATE_LEAVING && mDetail == detail) {
                                setState(oldState);
                            }
                        })
                        .map(succeed -> {
                            if (isUser) {
                                // Fire-and-forget: the returned Single does not wait for Api.end,
                                // and it carries the SDK leave result.
                                Api.end(detail.getCallId())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(result -> {
                                                    // 退出对聊
                                                    getEventBus().post(new MoLiaoCallVideoRoomUserClosedEvent(detail));
                                                },
                                                exception -> {
                                                    Log.e(TAG, "end exception", exception);
                                                    // Posted on failure as well, so listeners learn the
                                                    // user closed this call whether or not the server
                                                    // request succeeded.
                                                    getEventBus().post(new MoLiaoCallVideoRoomUserClosedEvent(detail));
                                                });
                            }
                            // The listener is removed and mDetail is cleared before returning to
                            // IDLE. A join started by the state-change event then begins with no
                            // stale listener or detail.
                            // Skipped when a newer join has already taken over during this leave.
                            if (mState == STATE_LEAVING && mDetail == detail) {
                                DataCenter.getInstance().getVoiceSDK().removeListener(MoLiaoCallVideoRoomRepository.this);
                                mDetail = null;
                                setState(STATE_IDLE);
                            }
                            return succeed;
                        });
            }
            // Reached for STATE_LEAVING, e.g. the error message reads "Wrong state: 3".
            default:
                return Single.error(new Throwable("Wrong state: " + mState));
        }
    }

    /**
     * Returns early on an unchanged state so that no duplicate state event is posted; otherwise it
     * posts the new value.
     */
    private void setState(@State int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        getEventBus().post(new MoLiaoCallVideoRoomStateChangedEvent(mState));
    }

    /**
     * Both overloads pass the activity and containers straight to the SDK; this one also gives it
     * a small view, the other only the large one.
     */
    public void setCallVideoRoomView(Activity activity, ViewGroup large, ViewGroup small, ViewOutlineProvider outlineProvider) {
        DataCenter.getInstance()
                .getVoiceSDK()
                .setCallVideoRoomView(activity, large, small, outlineProvider);
    }

    public void setCallVideoRoomView(Activity activity, ViewGroup large, ViewOutlineProvider outlineProvider) {
        DataCenter.getInstance()
                .getVoiceSDK()
                .setCallVideoRoomView(activity, large, outlineProvider);
    }

    public void clearCallVideoRoomView() {
        DataCenter.getInstance()
                .getVoiceSDK()
                .clearCallVideoRoomView();
    }

    public Single<Boolean> switchCallVideoRoomView() {
        return DataCenter.getInstance()
                .getVoiceSDK()
                .switchCallVideoRoomView();
    }

    /**
     * Any non-idle state is force-reset first, so the old call is dropped without Api.end or a
     * UserClosedEvent. State and mDetail are set before the async work, so notifications carrying
     * this call id already match while permissions are pending.
     */
    public Single<Boolean> joinRoom(MoLiaoCallVideoRoomDetailBean detail) {
        switch (mState) {
            case STATE_IDLE:
                break;
            case STATE_JOINING:
            case STATE_JOINED:
            case STATE_LEAVING:
                Log.w(TAG, "joinRoom: 非空闲状态 " + mState + "，强制重置为 IDLE");
                forceResetState();
                break;
            default:
                break;
        }
        // After a force reset this posts a second state event: first IDLE from forceResetState,
        // then JOINING.
        setState(STATE_JOINING);
        mDetail = detail;
        return ServiceLocator.get(PermissionApi.class)
                .request(new PermissionRequest("MICROPHONE", true),
                        new PermissionRequest("CAMERA", true),
                        new PermissionRequest("STORAGE", true))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(succeed -> {
                    // A call cannot start while a voice room is current. The thrown Error ends the
                    // Single with the localized message and runs the doOnError below; the listener
                    // has not been added yet at that point.
                    VoiceRoomRepository voiceRoomRepo = VoiceRoomRepository.getInstance();
                    if (voiceRoomRepo.getCurrentRoom() != null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    IVoiceSDK sdk = DataCenter.getInstance().getVoiceSDK();
                    sdk.addListener(MoLiaoCallVideoRoomRepository.this);
                    detail.setIsQuietOn(false);
                    // A role of 0 joins as monitor; any other role value joins as a non-monitor.
                    boolean isMonitor = detail.getRole() == 0;
                    return sdk.joinCallVideoRoom(detail.getVideo().getToken(), detail.getVideo().getChannel(), isMonitor, detail.getUserId());
                })
                .doOnError(throwable -> {
                    // Moves back to IDLE only if still JOINING; if a leave has already set
                    // LEAVING, that leave owns the state.
                    if (mState == STATE_JOINING) {
                        setState(STATE_IDLE);
                    }
                    // Compared by call id rather than by reference, so a newer detail with a
                    // different id is left in place.
                    if (mDetail != null && mDetail.getCallId() == detail.getCallId()) {
                        mDetail = null;
                    }
                })
                .map(succeed -> {
                    // Left or leaving while the engine was joining: the call is not opened.
                    if (mState != STATE_JOINING || mDetail != detail) {
                        // Thrown after doOnError in the chain, so it leaves state and mDetail
                        // untouched; the leave or newer join that caused the mismatch owns them.
                        throw new Error(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                    }
                    IVoiceSDK sdk = DataCenter.getInstance().getVoiceSDK();
                    // Mic, speaker and preview are turned on before JOINED is set, so subscribers
                    // to the JOINED event find media already running.
                    sdk.openMic();
                    sdk.enableSpeaker();
                    sdk.startPreview();
                    setState(STATE_JOINED);
                    return succeed;
                });
    }

    /**
     * User-initiated leave: besides the SDK leave, it ends the call on the server and posts
     * MoLiaoCallVideoRoomUserClosedEvent.
     */
    public Single<Boolean> leaveRoom() {
        return leaveRoomInternal(true);
    }

    /**
     * Null whenever no call is being joined, held or left.
     */
    public MoLiaoCallVideoRoomDetailBean getDetail() {
        return mDetail;
    }

    public int getState() {
        return mState;
    }

    /**
     * Each branch parses the MQTT message with Gson into its notify type. Most act only when
     * mDetail exists and has the same call id. Room-closed is posted before that check. The
     * record-retry, record-uploaded and monitor-leave branches skip the check. Any other type is
     * ignored.
     */
    @SuppressLint("CheckResult")
    @Override
    public void handleNotify(int type, MQTTEvent mqttEvent) {
        switch (type) {
            case Constants.TYPE_MO_LIAO_CALL_COUNT_STARTED:
                MoLiaoCallCountStartedNotify countStartedNotify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallCountStartedNotify.class);
                Log.d(TAG, "7003 received: detail=" + (mDetail != null ? mDetail.getCallId() : "null")
                        + ", msgCallId=" + (countStartedNotify.getData() != null ? countStartedNotify.getData().getCallId() : "null")
                        + ", recordRole=" + (countStartedNotify.getData() != null ? countStartedNotify.getData().getRecordRole() : -1)
                        + ", recordToken=" + (countStartedNotify.getData() != null ? countStartedNotify.getData().getRecordToken() : "null"));
                // The count start time is stored on the detail before posting, so subscribers that
                // read getDetail see it.
                if (mDetail != null && mDetail.getCallId() == countStartedNotify.getData().getCallId()) {
                    mDetail.setCountStartTime(countStartedNotify.getTime());
                    getEventBus().post(countStartedNotify);
                    // 录音指令
                    if (countStartedNotify.getData().getRecordToken() != null) {
                        // The record directive is forwarded only when a record token is present,
                        // and the role is passed unchanged.
                        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
                        if (voiceSDK != null) {
                            voiceSDK.onCallRecordDirective(
                                    countStartedNotify.getData().getRecordRole(),
                                    countStartedNotify.getData().getRecordToken());
                        }
                    }
                    // 审计指令
                    if (countStartedNotify.getData().getAuditIntervalSec() != null) {
                        // An absent stop-after value is sent to the SDK as 0; the upload URL is
                        // passed as is, even when null.
                        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
                        if (voiceSDK != null) {
                            voiceSDK.onCallAuditDirective(
                                    countStartedNotify.getData().getAuditIntervalSec(),
                                    countStartedNotify.getData().getAuditStopAfterSec() != null
                                            ? countStartedNotify.getData().getAuditStopAfterSec() : 0,
                                    countStartedNotify.getData().getAuditUploadUrl());
                        }
                    }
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
                // Posted before the call-id check, so subscribers see every room-closed notice,
                // including ones for other calls.
                getEventBus().post(roomClosedNotify);
                if (mDetail != null && mDetail.getCallId() == roomClosedNotify.getData().getCallId()) {
                    // isUser false: the server has already closed the call, so there is no Api.end
                    // and no UserClosedEvent, only the local teardown.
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
            case Constants.TYPE_WEBRTC_SDP_OFFER: {
                WebRtcSdpNotify sdpOfferNotify = new Gson().fromJson(mqttEvent.getMessage(), WebRtcSdpNotify.class);
                // Offers for another call, or that arrive with no call, are logged and dropped;
                // return and break act the same here, since nothing follows the switch.
                if (mDetail == null || mDetail.getCallId() != sdpOfferNotify.getData().getCallId()) {
                    Log.w(TAG, "SDP offer dropped: callId=" + sdpOfferNotify.getData().getCallId() + ", mDetail=" + (mDetail != null ? mDetail.getCallId() : "null"));
                    return;
                }
                IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
                if (voiceSDK != null) {
                    voiceSDK.handleSdpOffer(sdpOfferNotify.getData().getSdp(), sdpOfferNotify.getData().getFromUserId());
                }
                break;
            }
            case Constants.TYPE_WEBRTC_SDP_ANSWER:
                WebRtcSdpNotify sdpAnswerNotify = new Gson().fromJson(mqttEvent.getMessage(), WebRtcSdpNotify.class);
                // Unlike the offer branch, a mismatched answer is dropped without logging.
                if (mDetail == null || mDetail.getCallId() != sdpAnswerNotify.getData().getCallId()) {
                    return;
                }
                IVoiceSDK voiceSdkAnswer = DataCenter.getInstance().getVoiceSDK();
                if (voiceSdkAnswer != null) {
                    voiceSdkAnswer.handleSdpAnswer(sdpAnswerNotify.getData().getSdp());
                }
                break;
            case Constants.TYPE_WEBRTC_ICE_CANDIDATE:
                WebRtcIceNotify iceNotify = new Gson().fromJson(mqttEvent.getMessage(), WebRtcIceNotify.class);
                // Candidates are dropped silently when they belong to another call or no call
                // exists.
                if (mDetail == null || mDetail.getCallId() != iceNotify.getData().getCallId()) {
                    return;
                }
                IVoiceSDK voiceSdkIce = DataCenter.getInstance().getVoiceSDK();
                if (voiceSdkIce != null) {
                    voiceSdkIce.handleIceCandidate(
                            iceNotify.getData().getCandidate(),
                            iceNotify.getData().getSdpMLineIndex(),
                            iceNotify.getData().getSdpMid(),
                            iceNotify.getData().getFromUserId());
                }
                break;
            // The record-retry, record-uploaded and monitor-leave branches do not check mDetail;
            // the call id or user id goes to the SDK, and null data is skipped.
            case Constants.TYPE_WEBRTC_RECORD_RETRY: {
                // WebRTC 录音重试通知
                WebRtcRecordRetryNotify retryNotify = new Gson().fromJson(mqttEvent.getMessage(), WebRtcRecordRetryNotify.class);
                IVoiceSDK voiceSdkRetry = DataCenter.getInstance().getVoiceSDK();
                if (voiceSdkRetry != null && retryNotify.getData() != null) {
                    voiceSdkRetry.onCallRecordRetry(
                            retryNotify.getData().getCallId());
                }
                break;
            }
            case Constants.TYPE_WEBRTC_RECORD_UPLOADED: {
                // WebRTC 录音上传成功通知
                WebRtcRecordUploadedNotify uploadedNotify = new Gson().fromJson(mqttEvent.getMessage(), WebRtcRecordUploadedNotify.class);
                IVoiceSDK voiceSdkUploaded = DataCenter.getInstance().getVoiceSDK();
                if (voiceSdkUploaded != null && uploadedNotify.getData() != null) {
                    voiceSdkUploaded.onCallRecordUploaded(
                            uploadedNotify.getData().getCallId());
                }
                break;
            }
            case Constants.TYPE_WEBRTC_MONITOR_LEAVE: {
                // WebRTC 监听人离开通知
                WebRtcMonitorLeaveNotify monitorLeaveNotify = new Gson().fromJson(mqttEvent.getMessage(), WebRtcMonitorLeaveNotify.class);
                IVoiceSDK voiceSdkMonitorLeave = DataCenter.getInstance().getVoiceSDK();
                if (voiceSdkMonitorLeave != null && monitorLeaveNotify.getData() != null) {
                    voiceSdkMonitorLeave.onMonitorLeave(
                            monitorLeaveNotify.getData().getFromUserId());
                }
                break;
            }
        }
    }

    @Override
    public void onRemoteVideoPlaying(int uid, int elapsed) {
        // The flag lives on the detail, so the first-decoded event is posted once per detail
        // object, however often the SDK reports playback.
        if (mDetail.getIsFirstRemoteVideoDecoded()) {
            return;
        }
        mDetail.setIsFirstRemoteVideoDecoded(true);
        getEventBus().post(new MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent());
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // Sets the flag and posts an event on every callback; there is no once-only guard as in
        // onRemoteVideoPlaying.
        mDetail.setIsOtherJoined(true);
        getEventBus().post(new MoLiaoCallVideoRoomOtherJoinedEvent());
    }

    @SuppressLint("CheckResult")
    @Override
    public void onUserOffline(int uid) {
        // Leaves only when the offline uid equals the detail's user id; other uids going offline
        // do nothing.
        if (mDetail != null && uid == mDetail.getUserId()) {
            leaveRoomInternal(false).subscribe(
                    Functions.emptyConsumer(),
                    throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable));
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onUserKickOffByServer() {
        // A server kick tears down the local call without Api.end; with no detail nothing happens.
        if (mDetail != null) {
            leaveRoomInternal(false).subscribe(
                    Functions.emptyConsumer(),
                    throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onLogout(LogoutEvent event) {
        leaveRoomInternal(false).subscribe(
                Functions.emptyConsumer(),
                throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable));
    }

    public void startPreview() {
        DataCenter.getInstance()
                .getVoiceSDK()
                .startPreview();
    }

    public void stopPreview() {
        DataCenter.getInstance()
                .getVoiceSDK()
                .stopPreview();
    }

    public Single<Boolean> hideRemoteVideo() {
        return DataCenter.getInstance()
                .getVoiceSDK()
                .hideRemoteVideo();
    }

    public Single<Boolean> showRemoteVideo() {
        return DataCenter.getInstance()
                .getVoiceSDK()
                .showRemoteVideo();
    }

    public boolean isOtherVideoInFullView() {
        return DataCenter.getInstance()
                .getVoiceSDK()
                .isOtherVideoInFullView();
    }

    public boolean isHideRemoteVideo() {
        return DataCenter.getInstance()
                .getVoiceSDK()
                .isHideRemoteVideo();
    }

    /**
     * Single.create defers the check: mDetail is read at subscribe time, not when the Single is
     * built, and nothing happens until someone subscribes.
     */
    public Single<Boolean> switchCamera() {
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance()
                    .getVoiceSDK()
                    .switchCamera();
            emitter.onSuccess(true);
        });
    }

    /**
     * The quiet flag is set only after the SDK call returns, so the detail mirrors the mic being
     * closed.
     */
    public Single<Boolean> closeMic() {
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance()
                    .getVoiceSDK()
                    .closeMic();
            mDetail.setIsQuietOn(true);
            emitter.onSuccess(true);
        });
    }

    /**
     * Unlike the mic methods, this one and unmuteLocalVideo do not check mDetail and pass the
     * SDK's Single straight through.
     */
    public Single<Boolean> muteLocalVideo() {
        return DataCenter.getInstance()
                .getVoiceSDK()
                .muteLocalVideo();
    }

    public Single<Boolean> unmuteLocalVideo() {
        return DataCenter.getInstance()
                .getVoiceSDK()
                .unmuteLocalVideo();
    }

    /**
     * Reverses closeMic: it opens the mic and clears the quiet flag, with the same deferred null
     * check.
     */
    public Single<Boolean> openMic() {
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance()
                    .getVoiceSDK()
                    .openMic();
            mDetail.setIsQuietOn(false);
            emitter.onSuccess(true);
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void onFaceDetected() {
        Log.d(TAG, "检测到人脸~~: ");
        // The reported flag is set before the request and stays set even if Api.detectFace fails,
        // since failures are only logged.
        if (mDetail != null) {
            mDetail.setFaceDetectReported(true);
            Api.detectFace(mDetail.getCallId())
                    .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "detectFace exception", throwable));
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onNoFace() {
        Log.d(TAG, "没检测人脸啊~~: ");
        // No flag is kept for this report, so each onNoFace callback sends a new request.
        if (mDetail != null) {
            Api.onNoFace(mDetail.getCallId())
                    .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "detectFace exception", throwable));
        }
    }

    /**
     * The listener is removed first so the old call's callbacks cannot reach the next detail. The
     * SDK leave runs only from JOINING or JOINED, because a LEAVING state already has a leave
     * under way, and its result is only logged. Any exception from these calls is caught, so
     * mDetail is always cleared and IDLE always set.
     */
    public void forceResetState() {
        Log.w(TAG, "forceResetState: 从状态 " + mState + " 强制重置");
        try {
            IVoiceSDK sdk = DataCenter.getInstance().getVoiceSDK();
            if (sdk != null) {
                sdk.removeListener(MoLiaoCallVideoRoomRepository.this);
                if (mState == STATE_JOINED || mState == STATE_JOINING) {
                    sdk.leaveRoom()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    success -> Log.d(TAG, "forceResetState: leaveRoom OK"),
                                    throwable -> Log.w(TAG, "forceResetState: leaveRoom failed", throwable));
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "forceResetState: cleanup exception", e);
        }
        // An in-flight leaveRoomInternal for the old detail later sees that mDetail or the state
        // has changed and skips its own cleanup, leaving the next call alone.
        mDetail = null;
        setState(STATE_IDLE);
    }

    public void refreshVideoRenderers() {
        // Skipped when DataCenter has no voice SDK.
        IVoiceSDK sdk = DataCenter.getInstance().getVoiceSDK();
        if (sdk != null) {
            sdk.refreshVideoRenderers();
        }
    }

    // A video call plays no music and shows no speaking levels, so these engine callbacks concern
    // it not.
    @Override
    public void onAudioMixingStateChanged(int state, int errorCode) {
    }

    @Override
    public void onAudioStateChanged(List<Long> uids) {
    }
}
