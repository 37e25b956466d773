/*
 * Tracks the user's own random-match request for a voice or video call. start asks for microphone,
 * camera and storage permissions, calls the match API, then stores the returned match id and type
 * in mDetail and switches to matching. MQTT notifications reach handleNotify: a successful match
 * becomes a join of the voice or video room, and a timeout for the same match id ends the match.
 * State events from the call, recommended-video-call and server repositories, and logout, reset
 * the state to idle. mDetail is set together with the matching state and cleared together with
 * idle, and each real state change is posted on this repository's event bus.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import app.util2.CommonUtils;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.match.Api;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTMatchTimeoutNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import permission.PermissionApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoMatchRepository extends BaseRepository implements INotifyHandler {

    private static final String TAG = MoLiaoMatchRepository.class.getSimpleName();

    @Retention(RetentionPolicy.SOURCE)
    public @interface State{

    }
    /**
     * These are the two values of mState, and they are the only values passed to setState here.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_MATCHING = 1;

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile MoLiaoMatchRepository sInstance;

    /**
     * The lock is taken only while no instance exists, and the second null check stops two racing
     * threads from each creating one.
     */
    public static MoLiaoMatchRepository getInstance(){
        if (sInstance == null){
            synchronized (MoLiaoMatchRepository.class){
                if (sInstance == null){
                    sInstance = new MoLiaoMatchRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Holds the room-join subscriptions started from handleNotify. Logout replaces it, because a
     * disposed CompositeDisposable disposes anything added to it later.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    private @State int mState = STATE_IDLE;
    /**
     * Holds the type of the pending request (handleNotify reads 1 as voice and 2 as video) and its
     * match id. It is null when idle.
     */
    private MoLiaoMatchDetailBean mDetail;

    private MoLiaoMatchRepository() {

    }

    /**
     * Must run before matching works, since notifications and the other repositories' state events
     * only arrive after these registrations.
     */
    public void init() {
        VerifyRepository.getInstance().addNotifyHandler(this);
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoRecommendVideoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoServerRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public MoLiaoMatchDetailBean getDetail() {
        return mDetail;
    }

    public @State int getState() {
        return mState;
    }

    /**
     * Repeated states are ignored, so listeners get one MoLiaoMatchStateChangedEvent per real
     * transition. For example, going from idle to idle posts nothing.
     */
    private void setState(@State int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        getEventBus().post(new MoLiaoMatchStateChangedEvent(state));
    }

    @Override
    public void handleNotify(int channel, MQTTEvent event) {
        // 7001: call matched, 1001010: match timed out
        if(channel == Constants.TYPE_MO_LIAO_CALL_SUCCESS) {
            // The notification is acted on only while a match is pending; when mDetail is null it
            // is parsed and then dropped.
            MoLiaoCallSuccessNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallSuccessNotify.class);
            MoLiaoMatchDetailBean detail = getDetail();
            if (detail != null) {
                switch (detail.getType()) {
                    case 1:
                        MoLiaoCallVoiceRoomDetailBean moLiaoCallVoiceRoomDetailBean = new MoLiaoCallVoiceRoomDetailBean();
                        moLiaoCallVoiceRoomDetailBean.setCallId(notify.getData().getCallId());
                        TUser voiceSelfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        // Role is 0 when the notification's userId equals the local user's id, and
                        // 1 otherwise, including when either the id or the local user is missing.
                        moLiaoCallVoiceRoomDetailBean.setRole((notify.getData().getUserId() != null && voiceSelfUser != null && notify.getData().getUserId() == voiceSelfUser.getUserId()) ? 0 : 1);
                        moLiaoCallVoiceRoomDetailBean.setUserId(notify.getData().getUser().getUserId());
                        moLiaoCallVoiceRoomDetailBean.setFrom(0);
                        moLiaoCallVoiceRoomDetailBean.setVoice(notify.getData().getVoice());
                        // Join failures are only logged. The join runs asynchronously, so the
                        // match is cleared below whatever its outcome.
                        mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance().joinRoom(moLiaoCallVoiceRoomDetailBean).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "joinRoom exception", e)));
                        break;
                    case 2:
                        MoLiaoCallVideoRoomDetailBean moLiaoCallVideoRoomDetailBean = new MoLiaoCallVideoRoomDetailBean();
                        moLiaoCallVideoRoomDetailBean.setCallId(notify.getData().getCallId());
                        TUser videoSelfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        moLiaoCallVideoRoomDetailBean.setRole((notify.getData().getUserId() != null && videoSelfUser != null && notify.getData().getUserId() == videoSelfUser.getUserId()) ? 0 : 1);
                        moLiaoCallVideoRoomDetailBean.setUserId(notify.getData().getUser().getUserId());
                        moLiaoCallVideoRoomDetailBean.setFrom(0);
                        moLiaoCallVideoRoomDetailBean.setVideo(notify.getData().getVideo());
                        mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().joinRoom(moLiaoCallVideoRoomDetailBean).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "joinRoom exception", e)));
                        break;
                    // An unknown type joins no room, but the match is still cleared and the notify
                    // still posted.
                    default:
                        CommonUtils.logError("Wrong type: " + detail.getType());
                        break;
                }
                // The state is cleared before the notify is reposted, so its listeners already see
                // idle and a null detail.
                mDetail = null;
                setState(STATE_IDLE);
                getEventBus().post(notify);
            }
        }else if(channel == Constants.TYPE_MO_LIAO_MQTT_MATCH_TIMEOUT) {
            MoLiaoMQTTMatchTimeoutNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTMatchTimeoutNotify.class);
            MoLiaoMatchDetailBean detail = getDetail();
            if (detail != null) {
                // Only the timeout for the current match id ends the match, so a late timeout for
                // an earlier match is ignored.
                if (detail.getMatchId() == notify.getData().getMatchId()) {
                    mDetail = null;
                    setState(STATE_IDLE);
                    getEventBus().post(notify);
                }
            }
        }
    }

    /**
     * Emits false when permission is denied or null, and fails with a localized Error while the
     * user is in a voice room. Otherwise it emits true once the server accepts the request. API
     * failures propagate and leave the state unchanged.
     */
    public Single<Boolean> start(int type) {
        return ServiceLocator.get(PermissionApi.class)
                .requestByName("MICROPHONE", "CAMERA", "STORAGE")
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<Boolean, SingleSource<Boolean>>) granted -> {
                    if (granted == null || !granted) {
                        return Single.just(Boolean.FALSE);
                    }
                    if(VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        // A throw inside the flatMap function reaches the subscriber as onError.
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    return Api.start(type)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(moLiaoMatchStartResponseBean -> {
                                // Runs on the main thread, so mDetail and mState are written on
                                // the same thread as the event handlers below.
                                MoLiaoMatchDetailBean detail = new MoLiaoMatchDetailBean();
                                detail.setType(type);
                                detail.setMatchId(moLiaoMatchStartResponseBean.getMatchId());
                                mDetail = detail;
                                setState(STATE_MATCHING);
                                return Boolean.TRUE;
                            });
                });
    }

    /**
     * The match is cleared only after the cancel call succeeds; on error the state stays as it
     * was.
     */
    public Single<Boolean> cancel() {
        return Api.cancel()
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    mDetail = null;
                    setState(STATE_IDLE);
                    return Boolean.TRUE;
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent event){
        if(event.getState() == MoLiaoCallRepository.STATE_CALLING){
            // A call whose detail has from equal to 1 keeps the pending match; a call with any
            // other from value clears it.
            if(MoLiaoCallRepository.getInstance().getDetail().getFrom() != 1) {
                mDetail = null;
                setState(STATE_IDLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateChangedEvent event){
        // Holding a recommended-video-call order and matching exclude each other, so entering that
        // state drops the match.
        if(event.getState() == MoLiaoRecommendVideoCallRepository.STATE_HANDLING_ORDER){
            mDetail = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateChangedEvent event){
        // Handling a server order likewise drops a pending match.
        if(event.getState() == MoLiaoServerRepository.STATE_HANDLING_ORDER){
            mDetail = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event){
        // The container is rebuilt only when it holds subscriptions; an empty one is kept as it
        // is.
        if(mDisposable.size() > 0) {
            mDisposable.dispose();
            mDisposable = new CompositeDisposable();
        }
        mDetail = null;
        setState(STATE_IDLE);
    }

}
