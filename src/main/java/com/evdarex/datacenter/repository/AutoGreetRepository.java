/*
 * Tracks whether the signed-in user's server-side automatic greeting is idle, paused or running,
 * and exposes calls that manage its greeting words and configuration. Start, stop, pause and
 * refresh requests go to the greet Api through one shared RequestQueue. Their results are applied
 * on the main thread through setState, which keeps the current greet id and posts a state-change
 * event only on a real transition. Login, logout, call-notify and unread-count events, MQTT
 * notifications and user-interaction changes all feed the same state machine, pausing, resuming or
 * stopping the greeting. Background subscriptions live in one CompositeDisposable that logout
 * clears.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;
import android.util.Pair;

import androidx.annotation.IntDef;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.AutoGreetStateChangedEvent;
import com.evdarex.datacenter.event.CallNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AudiosBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ImagesBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.StartBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;
import com.evdarex.datacenter.manager.UserInteractionManager;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoMQTTAutoGreetStoppedNotify;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.MoLiaoGreetConfigProxy;
import com.evdarex.datacenter.repository.beans.AutoGreetRestrictBean;
import com.evdarex.datacenter.repository.beans.UploadInfoAudioBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.utils.DisposableUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.ThreadMode;

import app.media.result.Optional;

import app.upload.Uploader;

import app.util2.RequestQueue;

import service.ServiceLocator;

import org.greenrobot.eventbus.Subscribe;

/**
 * Process-wide singleton that holds the greeting state and reacts to notifications, bus events and
 * user-interaction callbacks. Outside state is read only through getState and the
 * AutoGreetStateChangedEvent posts.
 */
public class AutoGreetRepository extends BaseRepository implements INotifyHandler,
        UserInteractionManager.Listener {
    private static final String TAG = AutoGreetRepository.class.getSimpleName();

    @IntDef({STATE_IDLE, STATE_PAUSE, STATE_GREETING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_GREETING = 2;

    /**
     * Reasons attached to a transition into STATE_IDLE. Transitions to STATE_PAUSE or
     * STATE_GREETING pass null instead.
     */
    @IntDef({
            IDLE_REASON_SERVER_UNKNOWN,
            IDLE_REASON_USER,
            IDLE_REASON_REFRESH,
            IDLE_REASON_LOGOUT,
            IDLE_REASON_REAL_PERSON,
            IDLE_REASON_CERTIFY,
            IDLE_REASON_CALL_NOTIFY_CLOSED,
            IDLE_REASON_REFUSE_CALL_NUM,
            IDLE_REASON_UNREAD_MESSAGE_NUM,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface IdleReason {
    }

    public static final int IDLE_REASON_SERVER_UNKNOWN = 0;
    public static final int IDLE_REASON_USER = 1;
    public static final int IDLE_REASON_REFRESH = 2;
    public static final int IDLE_REASON_LOGOUT = 3;
    public static final int IDLE_REASON_REAL_PERSON = 4;
    public static final int IDLE_REASON_CERTIFY = 5;
    public static final int IDLE_REASON_CALL_NOTIFY_CLOSED = 6;
    public static final int IDLE_REASON_REFUSE_CALL_NUM = 7;
    public static final int IDLE_REASON_UNREAD_MESSAGE_NUM = 8;

    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly constructed
     * instance.
     */
    private static volatile AutoGreetRepository sInstance = null;
    /**
     * Changed only by setState, so comparing it there decides whether a change event is posted.
     */
    private int mState = STATE_IDLE;
    /**
     * Id of the current greeting session, or null when idle or paused. handleNotify uses it to
     * match server stop notifications.
     */
    private GreetInfo mInfo;
    private final RequestQueue mTaskManager = new RequestQueue();
    /**
     * Not final because onLogout replaces it after disposing, since a disposed CompositeDisposable
     * cannot hold new subscriptions.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Registering in the constructor means the handlers below start receiving notifications, bus
     * events and interaction callbacks as soon as getInstance is first called.
     */
    private AutoGreetRepository() {
        VerifyRepository.getInstance().addNotifyHandler(this);
        UserInteractionManager.getInstance().setListener(this);
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
        NotifyRepository.getInstance().getEventBus().register(this);
    }

    public static AutoGreetRepository getInstance() {
        if (sInstance == null) {
            synchronized (AutoGreetRepository.class) {
                if (sInstance == null) {
                    sInstance = new AutoGreetRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * mInfo is overwritten even when the state does not change, so a refresh that finds a new
     * greet id while already GREETING updates the id silently without posting an event.
     */
    private void setState(GreetInfo info, @State int stateTo, @IdleReason Integer stopReason) {
        mInfo = info;
        if (mState == stateTo) {
            return;
        }
        mState = stateTo;
        getEventBus().post(new AutoGreetStateChangedEvent(info, stateTo, stopReason));
    }


    /**
     * Pausing uses the same server stop call as stopping. It differs only in the local state,
     * PAUSE with no reason, which onUserInteractionChanged later uses to resume via
     * startAutoGreet.
     */
    private Single<Optional> pauseAutoGreet() {
        return mTaskManager.submit(() -> Api.stop()
                .observeOn(AndroidSchedulers.mainThread())
                .map(optional -> {
                    // Clears mInfo, so a server stop notification that arrives while paused no
                    // longer matches and is ignored by handleNotify.
                    setState(null, STATE_PAUSE, null);
                    return optional;
                }));
    }

    /**
     * Shared by the user stop and the automatic stops. The reason travels in the posted event so
     * listeners can tell why the greeting ended.
     */
    private Single<Optional> stopAutoGreetInternal(@IdleReason int reason) {
        return mTaskManager.submit(() -> Api.stop()
                .observeOn(AndroidSchedulers.mainThread())
                .map(optional -> {
                    setState(null, STATE_IDLE, reason);
                    return optional;
                }));
    }

    public Single<AudiosBean.AudioBean> addAudioWord(UploadInfoAudioBean uploadInfoBean) {
        // Mutates the caller's bean to tag the upload. If the upload fails, Api.addAudio is never
        // called and the error reaches the subscriber.
        uploadInfoBean.setBiz("greet");
        return ServiceLocator.get(Uploader.class)
                .upload(uploadInfoBean, null)
                .flatMap(url -> Api.addAudio(url, uploadInfoBean.getDuration())
                        .map(addAudioBean -> {
                            // Builds the list entry locally from the server id plus the uploaded
                            // url and the caller's duration instead of refetching. State 1 is not
                            // the value 2 that isAutoGreetWordValid counts.
                            AudiosBean.AudioBean audioBean = new AudiosBean.AudioBean();
                            audioBean.setId(addAudioBean.getId());
                            audioBean.setUrl(url);
                            audioBean.setDuration(uploadInfoBean.getDuration());
                            audioBean.setState(1);
                            return audioBean;
                        }));
    }

    public Single<ImagesBean.ImageBean> addImageWord(UploadInfoImageBean uploadInfoBean) {
        // Same flow as addAudioWord, but the image's width and height are sent to the server and
        // copied into the result.
        uploadInfoBean.setBiz("greet");
        return ServiceLocator.get(Uploader.class)
                .upload(uploadInfoBean, null)
                .flatMap(url -> Api.addImage(url, uploadInfoBean.getWidth(), uploadInfoBean.getHeight())
                        .map(addImageBean -> {
                            ImagesBean.ImageBean imageBean = new ImagesBean.ImageBean();
                            imageBean.setId(addImageBean.getId());
                            imageBean.setUrl(url);
                            imageBean.setWidth(uploadInfoBean.getWidth());
                            imageBean.setHeight(uploadInfoBean.getHeight());
                            imageBean.setState(1);
                            return imageBean;
                        }));
    }

    public Single<TextsBean.TextBean> addTextWord(String text) {
        // Text words need no upload, so the server call is made directly and the typed text is
        // echoed into the returned bean.
        return Api.addText(text)
                .map(addTextBean -> {
                    TextsBean.TextBean textBean = new TextsBean.TextBean();
                    textBean.setId(addTextBean.getId());
                    textBean.setText(text);
                    textBean.setState(1);
                    return textBean;
                });
    }

    public Single<Optional> deleteWord(long id) {
        return Api.delete(id);
    }

    public Single<AudiosBean> getAudioWords() {
        return Api.audios();
    }

    public Single<AutoGreetRestrictBean> getAutoGreetRestrict() {
        // Always fetches fresh config, which getGreetConfigFromServer also caches locally, then
        // builds every restriction from it. Throughout, a restriction the config leaves off is
        // built with false, false, and an enabled one carries true plus the current value.
        return getGreetConfigFromServer().flatMap(config -> {
            Single<Pair<AutoGreetRestrictBean.BooleanRestrict, AutoGreetRestrictBean.BooleanRestrict>> certificationRestrict;
            // The profile request is skipped when neither the real-person nor the certification
            // check is enabled.
            if (!config.isRealPerson() && !config.isCertified()) {
                certificationRestrict = Single.just(new Pair<>(
                        new AutoGreetRestrictBean.BooleanRestrict(false, false),
                        new AutoGreetRestrictBean.BooleanRestrict(false, false)
                ));
            } else {
                // One profile fetch serves both checks, and each side of the pair is filled only
                // if its own config flag is set.
                certificationRestrict = SelfRepository.getInstance().getSelfUserInfoFromServer()
                        .map(selfUserInfoBean -> {

                            AutoGreetRestrictBean.BooleanRestrict realPersonRestrict;
                            if (config.isRealPerson()) {
                                realPersonRestrict = new AutoGreetRestrictBean.BooleanRestrict(true, selfUserInfoBean.getIsRealPerson());
                            } else {
                                realPersonRestrict = new AutoGreetRestrictBean.BooleanRestrict(false, false);
                            }

                            AutoGreetRestrictBean.BooleanRestrict certifiedRestrict;

                            if (config.isCertified()) {
                                certifiedRestrict = new AutoGreetRestrictBean.BooleanRestrict(true, selfUserInfoBean.getIsCertified());
                            } else {
                                certifiedRestrict = new AutoGreetRestrictBean.BooleanRestrict(false, false);
                            }

                            return new Pair<>(realPersonRestrict, certifiedRestrict);

                        });
            }

            AutoGreetRestrictBean.BooleanRestrict isCallNotifyOpenRestrict;
            // Read synchronously from NotifyRepository, so this value reflects local state at the
            // time config arrives.
            if (config.getCallNotifySwitch() == null) {
                isCallNotifyOpenRestrict = new AutoGreetRestrictBean.BooleanRestrict(false, false);
            } else {
                isCallNotifyOpenRestrict = new AutoGreetRestrictBean.BooleanRestrict(true, NotifyRepository.getInstance().isCallNotifyOpen());
            }

            Single<AutoGreetRestrictBean.MaxRestrict> refuseVideoCallRestrict;
            // A configured count of 0 disables the refused-video-call check. Otherwise the current
            // refusal count is fetched; for example, limit 3 with 1 refusal gives
            // MaxRestrict(true, 3, 1).
            if (config.getVideoRefuseCount() == 0) {
                refuseVideoCallRestrict = Single.just(new AutoGreetRestrictBean.MaxRestrict(false, 0, 0));
            } else {
                refuseVideoCallRestrict = com.evdarex.datacenter.http.modules.business.moliao.im.call.Api
                        .refuseVideoCount()
                        .map(bean -> new AutoGreetRestrictBean.MaxRestrict(true,
                                config.getVideoRefuseCount(),
                                bean.getCount()));
            }

            AutoGreetRestrictBean.MaxRestrict unreadMessageRestrict;
            // Also disabled by 0. The current count comes from MoLiaoRepository's local total
            // rather than a request.
            if (config.getUnreadMessageCount() == 0) {
                unreadMessageRestrict = new AutoGreetRestrictBean.MaxRestrict(false, 0, 0);
            } else {
                unreadMessageRestrict = new AutoGreetRestrictBean.MaxRestrict(true,
                        config.getUnreadMessageCount(),
                        MoLiaoRepository.getInstance().getConversationTotalUnreadMessageNum());
            }

            Single<AutoGreetRestrictBean.BooleanRestrict> withdrawRestrict;

            if (config.isWithdraw()) {
                withdrawRestrict = com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.Api.isWithdraw()
                        .map(isWithdrawBean -> new AutoGreetRestrictBean.BooleanRestrict(true, isWithdrawBean.isWithdraw()));
            } else {
                withdrawRestrict = Single.just(new AutoGreetRestrictBean.BooleanRestrict(false, false));
            }

            Single<AutoGreetRestrictBean.BooleanRestrict> newRelationshipRestrict;
            // Boolean.TRUE.equals treats a null flag as disabled. The stored value is the negation
            // of limited, so an account that is not limited gives true.
            if (Boolean.TRUE.equals(config.getNewRelationshipLimit())) {
                newRelationshipRestrict = com.evdarex.datacenter.http.modules.business.moliao.user.account.Api
                        .isRelationshipLimit()
                        .map(limited -> new AutoGreetRestrictBean.BooleanRestrict(true, !limited));
            } else {
                newRelationshipRestrict = Single.just(new AutoGreetRestrictBean.BooleanRestrict(false, false));
            }

            // Runs the four asynchronous checks together, and an error in any one fails the whole
            // result. The synchronously built call-notify and unread restrictions are captured
            // directly.
            return Single.zip(
                    certificationRestrict,
                    refuseVideoCallRestrict,
                    withdrawRestrict,
                    newRelationshipRestrict,
                    (certificationPair, refuseVideoCallPair, withdrawPair, newRelationshipPair) -> new AutoGreetRestrictBean(
                            certificationPair.first,
                            certificationPair.second,
                            isCallNotifyOpenRestrict,
                            refuseVideoCallPair,
                            unreadMessageRestrict,
                            withdrawPair,
                            newRelationshipPair
                    ));
        });
    }

    /**
     * Returns whatever MoLiaoGreetConfigProxy holds, which may be null before any server fetch has
     * stored it.
     */
    public ConfigBean getGreetConfigFromLocal() {
        return MoLiaoGreetConfigProxy.getInstance().getData();
    }

    /**
     * Switches to the main thread before caching, so the proxy is written there and callers
     * continue there.
     */
    public Single<ConfigBean> getGreetConfigFromServer() {
        return Api.config()
                .observeOn(AndroidSchedulers.mainThread())
                .map(configBean -> {
                    MoLiaoGreetConfigProxy.getInstance().setData(configBean);
                    return configBean;
                });
    }

    /**
     * Avoids a request when a cached config exists. A null cache falls back to the server, which
     * also fills the cache.
     */
    public Single<ConfigBean> getGreetConfigPreferLocal() {
        ConfigBean config = getGreetConfigFromLocal();
        if (config == null) {
            return getGreetConfigFromServer();
        } else {
            return Single.just(config);
        }
    }

    public Single<ImagesBean> getImageWords() {
        return Api.images();
    }

    public int getState() {
        return mState;
    }

    public Single<TextsBean> getTextWords() {
        return Api.texts();
    }

    @Override
    public void handleNotify(int code, MQTTEvent event) {
        // Only the auto-greet-stopped notification is handled; every other code is ignored.
        switch (code) {
            // auto greet stopped by the server
            case Constants.TYPE_MO_LIAO_MQTT_AUTO_GREET_STOPPED: {
                Gson gson = new Gson();
                MoLiaoMQTTAutoGreetStoppedNotify notify = gson.fromJson(event.getMessage(), MoLiaoMQTTAutoGreetStoppedNotify.class);
                // Ignores notifications for a session other than the current one, and any that
                // arrive while idle or paused when mInfo is null.
                if (mInfo != null && mInfo.getId() == notify.getData().getId()) {
                    // Unlisted server reason codes fall back to SERVER_UNKNOWN. Codes 10 and 810
                    // both map to IDLE_REASON_CERTIFY.
                    int reason = IDLE_REASON_SERVER_UNKNOWN;
                    switch (notify.getData().getReason()) {
                        case 10:// 实名认证未通过
                            reason = IDLE_REASON_CERTIFY;
                            break;
                        case 13:// 真人认证未通过
                            reason = IDLE_REASON_REAL_PERSON;
                            break;
                        case 17:// 达到视频拒绝上限
                            reason = IDLE_REASON_REFUSE_CALL_NUM;
                            break;
                        case 810:// 账户认证未通过
                            reason = IDLE_REASON_CERTIFY;
                            break;
                        default:
                            break;
                    }
                    // Only updates local state; the server has already stopped, so no stop request
                    // is sent.
                    setState(null, STATE_IDLE, reason);
                }
                break;
            }
            default:
                break;
        }
    }

    public boolean isAutoGreetTipShowed() {
        return AppProxy.getInstance().isAutoGreetTipShowed();
    }

    /**
     * 是否至少有一条有效招呼
     *
     * @return true-至少有一条有效
     */
    public Single<Boolean> isAutoGreetWordValid() {
        // Checks texts, then audios, then images in sequence, short-circuiting on the first
        // state-2 entry. Audios and images are requested only if the earlier lists had none, and
        // all-empty lists yield false.
        return Api.texts()
                .flatMap(textsBean -> {
                    for (TextsBean.TextBean bean : textsBean.getTexts()) {
                        if (bean.getState() == 2) {
                            return Single.just(true);
                        }
                    }
                    return Api.audios()
                            .flatMap(audiosBean -> {
                                for (AudiosBean.AudioBean bean : audiosBean.getAudios()) {
                                    if (bean.getState() == 2) {
                                        return Single.just(true);
                                    }
                                }
                                return Api.images()
                                        .map(imagesBean -> {
                                            for (ImagesBean.ImageBean bean : imagesBean.getImages()) {
                                                if (bean.getState() == 2) {
                                                    return true;
                                                }
                                            }
                                            return false;
                                        });
                            });
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallNotifyOpenChanged(CallNotifyOpenChangedEvent event) {
        ConfigBean declareBean = getGreetConfigFromLocal();
        // Stops only when the config names a call-notify switch value and the new open state
        // differs from it. For example, a configured true with notifications just closed stops
        // with CALL_NOTIFY_CLOSED.
        if (declareBean != null && declareBean.getCallNotifySwitch() != null && declareBean.getCallNotifySwitch() != event.isOpen()) {
            addUntilDone(stopAutoGreetInternal(IDLE_REASON_CALL_NOTIFY_CLOSED), "stopAutoGreetInternal exception");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationTotalUnreadNumChanged(ConversationTotalUnreadNumChangedEvent event) {
        ConfigBean config = getGreetConfigFromLocal();
        // A limit of 0 disables this check. With a limit of 5, a total of 6 stops the greeting,
        // but 5 does not.
        if (config != null && config.getUnreadMessageCount() > 0 && event.getNum() > config.getUnreadMessageCount()) {
            addUntilDone(stopAutoGreetInternal(IDLE_REASON_UNREAD_MESSAGE_NUM), "stopAutoGreetInternal exception");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Re-reads the server's greeting state after login, so a session still running on the
        // server is reflected locally.
        addUntilDone(refreshAutoGreetState(), "refreshAutoGreetState exception");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Cancels pending stop, refresh and pause work so none of it can change state after
        // logout.
        if (mDisposable.size() > 0) {
            mDisposable.dispose();
            mDisposable = new CompositeDisposable();
        }
        // Set locally with no server call, which also clears mInfo so later MQTT stop notices are
        // ignored.
        setState(null, STATE_IDLE, IDLE_REASON_LOGOUT);
    }

    /**
     * Ties each background Single to mDisposable, with TAG and the message passed to
     * DisposableUtil, so onLogout can cancel it.
     */
    private <T> void addUntilDone(Single<T> single, String message) {
        DisposableUtil.addUntilDone(mDisposable, single, TAG, message);
    }

    @Override
    public void onUserInteractionChanged(UserInteractionManager manager, boolean interaction) {
        // An IDLE greeting is never touched here, so a user stop or automatic stop is not undone
        // by interaction changes.
        if (interaction) {
            if (mState == STATE_PAUSE) {
                addUntilDone(startAutoGreet(), "startAutoGreet exception");
            }
        } else {
            if (mState == STATE_GREETING) {
                addUntilDone(pauseAutoGreet(), "pauseAutoGreetInternal exception");
            }
        }
    }

    public Single<Boolean> refreshAutoGreetState() {
        return mTaskManager.submit(() -> Api.info()
                .observeOn(AndroidSchedulers.mainThread())
                .map(infoBean -> {
                    // A greet id of 0 means the server has no running session.
                    if (infoBean.getGreetId() == 0) {
                        setState(null, STATE_IDLE, IDLE_REASON_REFRESH);
                    } else {
                        setState(new GreetInfo(infoBean.getGreetId()), STATE_GREETING, null);
                        // Keeps the rule that a greeting runs only while the user is interacting,
                        // by pausing immediately otherwise.
                        if (!UserInteractionManager.getInstance().isUserInteraction()) {
                            addUntilDone(pauseAutoGreet(), "pauseAutoGreetInternal exception");
                        }
                    }
                    // Always emits true on success; request failures reach the subscriber as
                    // errors instead.
                    return true;
                }));
    }

    public void setAutoGreetTipShowed(boolean showed) {
        AppProxy.getInstance().setAutoGreetTipShowed(showed);
    }

    public Single<StartBean> startAutoGreet() {
        return mTaskManager.submit(() -> Api.start()
                .observeOn(AndroidSchedulers.mainThread())
                .map(startBean -> {
                    // On success the state becomes GREETING before the interaction check, so an
                    // immediate pause then moves it to PAUSE and posts both events.
                    setState(new GreetInfo(startBean.getGreetId()), STATE_GREETING, null);
                    if (!UserInteractionManager.getInstance().isUserInteraction()) {
                        addUntilDone(pauseAutoGreet(), "pauseAutoGreetInternal exception");
                    }
                    return startBean;
                }));
    }

    /**
     * The public stop is always tagged as a user stop, which keeps it apart from the internal
     * automatic stops.
     */
    public Single<Optional> stopAutoGreet() {
        return stopAutoGreetInternal(IDLE_REASON_USER);
    }

    /**
     * Immutable holder of the server's greet id. Its id is compared with incoming MQTT stop
     * notifications to confirm they refer to the current session.
     */
    public static class GreetInfo {
        private final long id;

        public GreetInfo(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }
}
