/*
 * Runs sign-in, registration and sign-out for the app's own user, and relays server pushes to the
 * rest of the app. Every login or register method first gets a token from the server and stores
 * it, then calls prepareModules. prepareModules loads the user's profile, opens the per-user
 * database, starts two MQTT connections and logs in every module. After that it posts LoginEvent,
 * subscribes the MQTT topics and starts a heartbeat. forceLogout reverses these steps and posts
 * LogoutEvent only if a login had finished. MQTT setup and teardown go through one task queue and
 * logouts through another. Incoming MQTT messages are parsed by their integer "type", given to
 * every registered INotifyHandler, then turned into typed notify objects on this repository's
 * event bus.
 */
package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.BaseModule;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.BlackOPTEvent;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.ModuleForceLogoutEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.RegisterEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.exception.MQTTConnectException;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.HttpWrapper;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.http.modules.base.user.common.Api;
import com.evdarex.datacenter.http.modules.base.user.common.beans.MQTTBean;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.notify.ClubBeRemovedNotify;
import com.evdarex.datacenter.notify.ClubCreatedNotify;
import com.evdarex.datacenter.notify.ClubDismissedNotify;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.CycleSystemNoticeChangedNotify;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.GameBoxCreatedNotify;
import com.evdarex.datacenter.notify.LuckyGiftPondRewardNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTPromptNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTReportSecurityTokenNotify;
import com.evdarex.datacenter.notify.RemoteTaskNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;
import com.evdarex.datacenter.notify.TokenInvalidNotify;
import com.evdarex.datacenter.notify.UserCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.UserLevelChangedNotify;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.utils.MQTTUtil;

import app.error2.DataProvider;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.CommonUtils;

import app.util2.RequestQueue;

import json.JsonUtils;

public class VerifyRepository extends BaseRepository{
    private static final String TAG = "VerifyRepository";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile VerifyRepository sInstance;
    /**
     * Static and shared by every heartbeat. initHeartbeat replaces it and doLogoutUserMQTT cancels
     * it and sets it to null.
     */
    private static volatile ScheduledFuture<?> sHeartbeatFuture;
    /**
     * Set together with mUserMQTTOffline, and only once both clients have connected.
     * doLoginUserMQTT refuses to run while either is non-null, and doSubscribeUserMQTT needs both.
     */
    private MQTTClient mUserMQTTOnline;
    private MQTTClient mUserMQTTOffline;
    /**
     * Holds the MQTT login, subscribe and logout tasks. Each task runs the runnable it is given in
     * doFinally, so the runnable fires whether its Single succeeds, fails or is disposed.
     */
    private final RequestQueue mTaskManagerMQTT = new RequestQueue();
    /**
     * A separate queue used only by forceLogout, so logout tasks do not share the MQTT queue with
     * login tasks.
     */
    private final RequestQueue mTaskManagerLogout = new RequestQueue();
    /**
     * Set by prepareModules. Values: 0 validToken, 1 account, 2 phone with password, 3 phone code,
     * 4 tripartite, 5 Dypns, 6 register by phone, 7 register by account. loginByFirstSetUserInfo
     * reuses whatever value is stored.
     */
    private int loginType;
    /**
     * Set to true only after every module has logged in. doForceLogout clears it and posts
     * LogoutEvent only when it was true, so each finished login gets at most one LogoutEvent.
     */
    private boolean isLogined = false;
    /**
     * A plain list, added to and removed from by addNotifyHandler and removeNotifyHandler.
     * onMQTTTNotify walks a copy of it.
     */
    private final List<INotifyHandler> mNotifyHandlers = new ArrayList<>();

    private VerifyRepository() {
        HttpConverter.EVENT_BUS.register(this);
        List<BaseModule> modules = DataCenter.getInstance().getModules();
        if (modules != null && modules.size() > 0) {
            for (BaseModule module : modules) {
                module.getEventBus().register(this);
            }
        }

    }

    public boolean isLogined() {
        return isLogined;
    }

    /**
     * Empty body, so a call does nothing.
     */
    public static void initHt(){}

    /**
     * Fetches the online (true) and offline (false) MQTT configs in parallel, builds one client
     * for each and registers this repository on both client buses, so their MQTTEvents reach
     * onMQTTTNotify. It connects both in parallel. The fields are set only when both connections
     * succeed. If either the fetch or a connect fails, both new clients are unregistered and
     * destroyed.
     */
    private Single<Boolean> doLoginUserMQTT() {
        if (mUserMQTTOnline != null || mUserMQTTOffline != null) {
            return Single.error(new Exception("User MQTT already exist."));
        }
        // zip can only return one value, so the two beans are packed into an Object[] and cast
        // back, in the same order, at index 0 (online) and 1 (offline).
        return Single.zip(Api.getMQTT(true), Api.getMQTT(false), (onlineMQTTBean, offlineMQTTBean) -> new Object[]{onlineMQTTBean, offlineMQTTBean})
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(o -> {
                    MQTTBean mqttOnline = (MQTTBean) o[0];
                    MQTTBean mqttOffline = (MQTTBean) o[1];
                    MQTTClient mqttClientOnline = new MQTTClient();
                    mqttClientOnline.getEventBus().register(VerifyRepository.this);
                    MQTTClient mqttClientOffline = new MQTTClient();
                    mqttClientOffline.getEventBus().register(VerifyRepository.this);

                    return Single.zip(connectUserMQTT(mqttClientOnline, mqttOnline, "R", true), connectUserMQTT(mqttClientOffline, mqttOffline, "R", false), (onlineResult, offlineResult) -> Boolean.TRUE)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .map(result -> {
                                // Assigned only here, after both connects succeed, so the getters
                                // never return one connected client paired with a null.
                                mUserMQTTOnline = mqttClientOnline;
                                mUserMQTTOffline = mqttClientOffline;
                                return result;
                            })
                            .doOnError(throwable -> {
                                mUserMQTTOnline = null;
                                mUserMQTTOffline = null;
                                mqttClientOnline.getEventBus().unregister(VerifyRepository.this);
                                mqttClientOnline.destroy();
                                mqttClientOffline.getEventBus().unregister(VerifyRepository.this);
                                mqttClientOffline.destroy();
                            });
                });
    }

    /**
     * Turns the callback-based MQTTClient.connect into a Single. The password argument is the
     * prefix, a bar and the token. For example, prefix "R" and token "abc" give "R|abc". The raw
     * token and the expire time are passed as well. A failure becomes an MQTTConnectException that
     * carries the client's error code and message.
     */
    private Single<Boolean> connectUserMQTT(MQTTClient client, MQTTBean mqtt, String prefix, boolean connectOption) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> client.connect(mqtt.getServerUrl(), mqtt.getPort(), mqtt.getClientId(), mqtt.getUsername(), prefix + "|" + mqtt.getToken(), connectOption, mqtt.getToken(), mqtt.getExpireTime(), new MQTTClient.MQTTConnectListener() {
            @Override
            public void onFailed(int errorCode, String message) {
                Log.e("mqtt", "mqtt连接出错" + message);
                emitter.onError(new MQTTConnectException(errorCode, message));
            }

            @Override
            public void onSuccess() {
                emitter.onSuccess(true);
            }
        })).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Completes at once with true when neither client exists. Otherwise it cancels the heartbeat
     * first, so the scheduled task stops sending to a client that is about to be destroyed. Then
     * it unregisters and destroys both clients. The work runs when the Single is subscribed, not
     * when it is built.
     */
    private Single<Boolean> doLogoutUserMQTT() {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
                    if (mUserMQTTOnline == null && mUserMQTTOffline == null) {
                        emitter.onSuccess(true);
                    } else {
                        if (sHeartbeatFuture != null) {
                            // Passing false lets a heartbeat run that has already started finish
                            // instead of interrupting it.
                            sHeartbeatFuture.cancel(false);
                            sHeartbeatFuture = null;
                        }
                        mUserMQTTOnline.getEventBus().unregister(VerifyRepository.this);
                        mUserMQTTOnline.destroy();
                        mUserMQTTOnline = null;
                        mUserMQTTOffline.getEventBus().unregister(VerifyRepository.this);
                        mUserMQTTOffline.destroy();
                        mUserMQTTOffline = null;
                        emitter.onSuccess(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Needs both clients. Seven topic lookups from MQTTUtil run in parallel. The online client
     * subscribes to the system, user-online, danmu and update topics (the fifth value, held as
     * userSystemTopic) and sends the heartbeat. The offline client subscribes to the user topic
     * and the public topic. Any failed lookup fails the whole Single before anything is
     * subscribed.
     */
    private Single<Boolean> doSubscribeUserMQTT() {
        if (mUserMQTTOnline == null || mUserMQTTOffline == null) {
            return Single.error(new Exception("User MQTT not exist."));
        }
        return Single.zip(MQTTUtil.getSystemTopic(),
                MQTTUtil.getUserOnlineTopic(),
                MQTTUtil.getUserTopic(),
                MQTTUtil.getUserDanMuTopic(),
                MQTTUtil.getUpdateTopic(),
                MQTTUtil.getPublicTopic(),
                MQTTUtil.getUserHeartbeatTopicInfo(),
                (systemTopic,
                 userOnlineTopic,
                 userTopic,
                 userDanMuTopic,
                 userSystemTopic,
                 publicTopic,
                 userHeartbeatTopic) -> new Object[]{systemTopic,
                        userOnlineTopic,
                        userTopic,
                        userDanMuTopic,
                        userSystemTopic,
                        publicTopic,
                        userHeartbeatTopic})
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(o -> {
                    // Indexes 0 to 6 must match the order of the array built in the zip function
                    // above; changing one without the other would subscribe the wrong topic on the
                    // wrong client.
                    MQTTClient.TopicInfo systemTopic = (MQTTClient.TopicInfo) o[0];
                    MQTTClient.TopicInfo userOnlineTopic = (MQTTClient.TopicInfo) o[1];
                    MQTTClient.TopicInfo userTopic = (MQTTClient.TopicInfo) o[2];
                    MQTTClient.TopicInfo userDanMuTopic = (MQTTClient.TopicInfo) o[3];
                    MQTTClient.TopicInfo userSystemTopic = (MQTTClient.TopicInfo) o[4];
                    MQTTClient.TopicInfo publicTopic = (MQTTClient.TopicInfo) o[5];
                    MQTTClient.TopicInfo userHeartbeatTopic = (MQTTClient.TopicInfo) o[6];
                    mUserMQTTOnline.subscribe(systemTopic, null);
                    mUserMQTTOnline.subscribe(userOnlineTopic, null);
                    mUserMQTTOnline.subscribe(userDanMuTopic, null);
                    mUserMQTTOnline.subscribe(userSystemTopic, null);
                    // Only the online client sends heartbeats, on the topic and QoS given by
                    // getUserHeartbeatTopicInfo.
                    initHeartbeat(mUserMQTTOnline, userHeartbeatTopic);

                    mUserMQTTOffline.subscribe(userTopic, null);
                    mUserMQTTOffline.subscribe(publicTopic, null);
                    return true;
                });
    }

    /**
     * Cancels any earlier heartbeat, then schedules a new one with a fixed delay: the first run
     * comes 1 second later, then each run starts 30 seconds after the previous one ends. A run
     * sends nothing while the client is disconnected. The payload holds clientId, userId only when
     * the local self record exists, and a timestamp. A failed send is only logged.
     */
    private static void initHeartbeat(MQTTClient client, MQTTClient.TopicInfo topicInfo) {
        if (client == null) {
            return;
        }
        if (sHeartbeatFuture != null) {
            sHeartbeatFuture.cancel(false);
        }
        sHeartbeatFuture = CommonUtils.getScheduler().scheduleWithFixedDelay(() -> {
            if (client.isConnected()) {
                TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                Map<String, Object> payload = new HashMap<>();
                payload.put("clientId", client.getClientId());
                if (userInfo != null) {
                    payload.put("userId", userInfo.getUserId());
                }
                // Integer division turns milliseconds into whole seconds. For example, 12345 ms
                // becomes 12.
                payload.put("timestamp", System.currentTimeMillis() / 1000);
                client.send(topicInfo.getTopic(), JsonUtils.toJson(payload), topicInfo.getQos(), new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        Log.d(TAG, "onFailure: 心跳失败");
                    }
                });
            }
        }, 1, 30, TimeUnit.SECONDS);
    }

    /**
     * Puts doLoginUserMQTT on the MQTT queue and passes its result or error on to the caller's
     * Single. logoutUserMQTT and subscribeUserMQTT below wrap their work in the same way.
     */
    private Single<Boolean> loginUserMQTT() {
        return Single.<Boolean>create(emitter -> mTaskManagerMQTT.enqueue(runnable -> doLoginUserMQTT()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(runnable::run)
                .subscribe(emitter::onSuccess, emitter::onError))).subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<Boolean> logoutUserMQTT() {
        return Single.<Boolean>create(emitter -> mTaskManagerMQTT.enqueue(runnable -> doLogoutUserMQTT()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(runnable::run)
                .subscribe(emitter::onSuccess, emitter::onError))).subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<Boolean> subscribeUserMQTT() {
        return Single.<Boolean>create(emitter -> mTaskManagerMQTT.enqueue(runnable -> doSubscribeUserMQTT()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(runnable::run)
                .subscribe(emitter::onSuccess, emitter::onError))).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads the user profile from the server. On registration it posts RegisterEvent with the user
     * id. It opens the user-setting proxy and the database, both keyed by user id, and saves the
     * profile as self info. It then starts MQTT login without waiting for it. Last, it fetches
     * five values in parallel (extend info, family id, coin number with argument 1, first-recharge
     * discount deadline, VIP info). All five must succeed, their values are discarded, and the
     * result is true.
     */
    @SuppressLint("CheckResult")
    private Single<Boolean> prepareCommon(boolean register) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api.userInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(userInfoBean -> {
                    if (register) {
                        getEventBus().post(new RegisterEvent(userInfoBean.getUserId()));
                    }
                    // Gender 2 stops the login with ApiException code -100, whose text comes from
                    // R.string.datacenter_need_set_sex. prepareModules passes this code through
                    // without forcing a logout.
                    if (userInfoBean.getGender() == 2) {
                        throw new ApiException(-100, Utils.getApp().getString(R.string.datacenter_need_set_sex));
                    }
                    UserSettingInfoProxy.getInstance().open(userInfoBean.getUserId());
                    return DatabaseHelper.getInstance().openAsync(String.valueOf(userInfoBean.getUserId()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(v -> SelfRepository.getInstance().saveSelfInfo(userInfoBean))
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(selfInfo -> {
                                // The result is not waited for, and an error is only logged. This
                                // task is put on the MQTT queue before the one subscribeUserMQTT
                                // adds, which prepareModules does only after the whole login
                                // succeeds.
                                loginUserMQTT()
                                        .subscribe(
                                                Functions.emptyConsumer(),
                                                e -> Log.e(TAG, "loginUserMQTT exception", e)
                                        );
                                return selfInfo;
                            })
                            .doOnError(Throwable::printStackTrace)
                            .flatMap(v -> Single.zip(
                                            UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(userInfoBean.getUserId())),
                                            SelfRepository.getInstance().getSelfFamilyIdFromServer(),
                                            SelfRepository.getInstance().getSelfCoinNum(1),
                                            SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromServer(),
                                            SelfRepository.getInstance().getSelfVipInfoFromServer(),
                                            (list, familyId, coinNum, discountDeadline, vip) -> true
                                    )
                            );
                });
    }

    /**
     * Stores loginType, runs prepareCommon, then runs doLogin for every module. Their results are
     * chained with zipWith, so all of them must succeed. A null or empty module list counts as
     * success. Then it sets isLogined, posts LoginEvent and subscribes the MQTT topics. On error,
     * code -100 is passed on as it is. Any other error triggers forceLogout with remote true and
     * event code 3, and the caller still gets the original error.
     */
    @SuppressLint("CheckResult")
    private Single<Boolean> prepareModules(int loginType, boolean register) {
        this.loginType = loginType;
        return prepareCommon(register)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(v -> {
                    List<BaseModule> moduleList = DataCenter.getInstance().getModules();
                    if (moduleList == null || moduleList.size() == 0) {
                        return Single.just(true);
                    }
                    // Chains modules left to right. With modules A, B and C this builds
                    // A.doLogin().zipWith(B.doLogin()).zipWith(C.doLogin()), and any single
                    // failure fails the chain.
                    Single<Boolean> compose = null;
                    for (BaseModule module : moduleList) {
                        if (compose == null) {
                            compose = module.doLogin();
                        } else {
                            compose = compose.zipWith(module.doLogin(), (aBoolean, aBoolean2) -> true);
                        }
                    }
                    return compose;
                })
                .map(v -> {
                    isLogined = true;
                    getEventBus().post(new LoginEvent(loginType));
                    return v;
                })
                .doAfterSuccess(v -> subscribeUserMQTT()
                        .subscribe(
                                Functions.emptyConsumer(),
                                e -> Log.e(TAG, "loginUserMQTT exception", e)
                        ))
                .onErrorResumeNext(throwable -> {
                    // The gender check in prepareCommon raises this code. The session is left open
                    // so the user can set a gender and continue through loginByFirstSetUserInfo.
                    if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == -100) {
                        return Single.error(throwable);
                    }
                    // For a LoginForbiddenException, its data goes with the LogoutEvent; for other
                    // errors the data is null.
                    return forceLogout(
                            true,
                            3,
                            throwable instanceof LoginForbiddenException
                                    ? ((LoginForbiddenException) throwable).getData()
                                    : (Object) null
                    ).onErrorResumeNext(logoutError -> {
                        Log.e(TAG, "forceLogout exception", logoutError);
                        return Single.error(throwable);
                    }).flatMap(v -> Single.error(throwable));
                });
    }

    /**
     * Starts from MQTT logout and zips in every module's doLogout, so all of them must finish. It
     * then closes the user-setting proxy and the database. When remote is true it calls the server
     * logout and treats any error there as success. Finally it cancels HTTP calls, clears self
     * info and posts LogoutEvent if a login had finished.
     */
    private Single<Boolean> doForceLogout(boolean remote, int logoutEvent, Object data) {
        Single<Boolean> compose = logoutUserMQTT();
        List<BaseModule> moduleList = DataCenter.getInstance().getModules();
        if (moduleList != null && moduleList.size() > 0) {
            for (BaseModule module : moduleList) {
                compose = compose.zipWith(module.doLogout(), (aBoolean, aBoolean2) -> true);
            }
        }
        return compose
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(o -> {
                    UserSettingInfoProxy.getInstance().close();
                    return DatabaseHelper.getInstance().closeAsync();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(o -> {
                    Single<Boolean> apiSingle;
                    if (remote) {
                        apiSingle = com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api.logout()
                                .map(a -> true)
                                .onErrorReturn(throwable -> true);
                    } else {
                        // Without a server call, the value from closeAsync is passed on unchanged.
                        apiSingle = Single.just(o);
                    }
                    return apiSingle;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> {
                    // Runs after the server logout, so the logout request itself is not among the
                    // cancelled calls.
                    HttpWrapper.cancelAll();
                    SelfInfoProxy.getInstance().clear();
                    // Keeps LogoutEvent to one per session. For example, if a token-invalid push
                    // and a module force logout both arrive, the second finds isLogined false and
                    // posts nothing. A login that failed before isLogined was set also posts
                    // nothing.
                    if (isLogined) {
                        isLogined = false;
                        getEventBus().post(new LogoutEvent(
                                logoutEvent,
                                data
                        ));
                    }
                    return true;
                });
    }

    /**
     * Rebuilds the session from the stored token with loginType 0 and no register flag. After that
     * succeeds it asks the server whether the token is valid, without waiting for the answer. An
     * invalid answer calls onTokenInvalid(null), which forces a logout with code 1 and no server
     * logout call. A failed check is only logged.
     */
    @SuppressLint("CheckResult")
    public Single<Boolean> validToken() {
        return prepareModules(0, false)
                .observeOn(AndroidSchedulers.mainThread())
                .map(v -> {

                    com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api.isTokenValid()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    bean -> {
                                        if (!bean.getValid()) {
                                            onTokenInvalid(null);
                                        }
                                    },
                                    e -> {
                                        Log.e(TAG, "isTokenValid exception", e);
                                    }
                            );

                    return v;
                });
    }

    /**
     * Waits for DataProvider.getData first and ignores its value. Then it logs in with phone and
     * code and stores the returned token before prepareModules starts its server calls. The
     * register flag comes from the response, and Boolean.TRUE.equals treats null as false. The
     * login type is 3.
     */
    public Single<Boolean> loginByPhoneCode(String phone, String verifyCode) {
        return ServiceLocator.get(DataProvider.class).getData()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(d -> com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api.loginByPhoneCode(phone, verifyCode))
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> {
                    SelfInfoProxy.getInstance().setToken(r.getToken());
                    return r;
                })
                .flatMap(r -> prepareModules(3, Boolean.TRUE.equals(r.getRegister())));
    }

    /**
     * Calls the server at once, with no DataProvider step. The password goes through
     * CommonUtils.normalizeKey before sending. The login type is 1 and it is never treated as a
     * registration.
     */
    public Single<Boolean> loginByAccount(String account, String password) {
        return com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api.loginByAccount(account, CommonUtils.normalizeKey(password))
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> {
                    SelfInfoProxy.getInstance().setToken(r.getToken());
                    return true;
                })
                .flatMap(r -> prepareModules(1, false));
    }

    /**
     * Works like loginByAccount but with a phone number, and uses login type 2.
     */
    public Single<Boolean> loginByPhone(String phone, String password) {
        return com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api.loginByPhone(phone, CommonUtils.normalizeKey(password))
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> {
                    SelfInfoProxy.getInstance().setToken(r.getToken());
                    return true;
                })
                .flatMap(r -> prepareModules(2, false));
    }

    /**
     * Follows the same steps as loginByPhoneCode for a third-party platform, passing null for the
     * two middle API arguments. The login type is 4.
     */
    public Single<Boolean> loginByTripartite(int platform, String openID, String accessToken) {
        return ServiceLocator.get(DataProvider.class).getData()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(d -> com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api.loginByTripartite(platform, openID, null, null, accessToken))
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> {
                    SelfInfoProxy.getInstance().setToken(r.getToken());
                    return r;
                })
                .flatMap(r -> prepareModules(4, Boolean.TRUE.equals(r.getRegister())));
    }

    /**
     * Always treated as a registration, so prepareCommon posts RegisterEvent. The password is
     * normalized before sending, and the login type is 6.
     */
    public Single<Boolean> registerByPhone(String phone, String verifyCode, String password, String nickName, String sex, Integer calyiCode, String inviteCode) {
        return ServiceLocator.get(DataProvider.class).getData()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(d -> com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api.registerByPhone(phone, verifyCode, CommonUtils.normalizeKey(password), nickName, sex, calyiCode, inviteCode))
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> {
                    SelfInfoProxy.getInstance().setToken(r.getToken());
                    return true;
                })
                .flatMap(r -> prepareModules(6, true));
    }

    /**
     * The same as registerByPhone but by account, with login type 7.
     */
    public Single<Boolean> registerByAccount(String account, String password, String nickName, String sex, Integer calyiCode, String inviteCode) {
        return ServiceLocator.get(DataProvider.class).getData()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(d -> com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api.registerByAccount(account, CommonUtils.normalizeKey(password), nickName, sex, calyiCode, inviteCode))
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> {
                    SelfInfoProxy.getInstance().setToken(r.getToken());
                    return true;
                })
                .flatMap(r -> prepareModules(7, true));
    }
    /**
     * The same steps as loginByPhoneCode with a Dypns token, and login type 5.
     */
    public Single<Boolean> loginByDypns(String dypnsToken) {
        return ServiceLocator.get(DataProvider.class).getData()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(d -> com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api.loginByDypns(dypnsToken))
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> {
                    SelfInfoProxy.getInstance().setToken(r.getToken());
                    return r;
                })
                .flatMap(r -> prepareModules(5, Boolean.TRUE.equals(r.getRegister())));
    }
    /**
     * Saves the first profile data, binds the invitation code when there is one and ignores any
     * bind error, sets the message-reward flag, then runs prepareModules again with the stored
     * loginType. It is the way forward after prepareCommon has stopped with code -100.
     */
    public Single<Boolean> loginByFirstSetUserInfo(String nickname, Integer sex, String avator, String sign,
                                                   String betterPlace, Long cityCode, String announcement,
                                                   Integer tag, String invitationCode) {
        // modifySelfUserInfo takes avator before sex, which is a different order from this
        // method's own parameters.
        return SelfRepository.getInstance().modifySelfUserInfo(nickname, avator, sex,
                        sign, betterPlace, cityCode, announcement, tag)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(modifySucceed -> {
                    if (TextUtils.isEmpty(invitationCode)) {
                        return Single.just(true);
                    }
                    // 绑定邀请码，忽略错误
                    return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.bind(invitationCode).map(userId -> true).onErrorReturnItem(true);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bindSucceed -> {
                    // True only when sex is non-null and equals 0; a null sex gives false.
                    MoLiaoRepository.getInstance().setIsShowMessageReward(sex != null && sex == 0);
                    return prepareModules(loginType, false);
                });
    }

    /**
     * Logout started by the user: it calls the server logout, uses event code 0 and sends no data.
     */
    public Single<Boolean> logout() {
        return forceLogout(true, 0, null);
    }

    /**
     * Puts doForceLogout on the logout queue and passes its result on. The queue's runnable is run
     * in doFinally, so the next queued logout can start even after a failure.
     */
    private Single<Boolean> forceLogout(boolean remote, int logoutEvent, Object data) {
        return Single.<Boolean>create(emitter -> mTaskManagerLogout.enqueue(runnable -> doForceLogout(remote, logoutEvent, data)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(runnable::run)
                .subscribe(emitter::onSuccess, emitter::onError))).subscribeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each making an instance.
     */
    public static VerifyRepository getInstance() {
        if (sInstance == null) {
            synchronized (VerifyRepository.class) {
                if (sInstance == null) {
                    sInstance = new VerifyRepository();
                }
            }
        }
        return sInstance;
    }

    public static String getTag() {
        return TAG;
    }

    public MQTTClient getUserMQTTOffline() {
        return mUserMQTTOffline;
    }

    public MQTTClient getUserMQTTOnline() {
        return mUserMQTTOnline;
    }

    /**
     * Backed by an ArrayList, so adding the same handler twice makes it run twice for each
     * message, and each remove takes away only one copy.
     */
    public void addNotifyHandler(INotifyHandler l) {
        mNotifyHandlers.add(l);
    }

    public void removeNotifyHandler(INotifyHandler l) {
        mNotifyHandlers.remove(l);
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * A module asked for logout: the server is told, and the module's code becomes the LogoutEvent
     * code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onModuleForceLogout(ModuleForceLogoutEvent e) {
        forceLogout(true, e.getCode(), null)
                .subscribe(
                        Functions.emptyConsumer(),
                        ee -> Log.e(TAG, "forceLogout exception", ee)
                );
    }

    /**
     * Skips the server logout call and uses code 1. validToken also calls this directly with null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onTokenInvalid(TokenInvalidEvent e) {
        forceLogout(false, 1, null)
                .subscribe(
                        Functions.emptyConsumer(),
                        ee -> Log.e(TAG, "forceLogout exception", ee)
                );
    }

    /**
     * Re-posts the same event object from the HTTP or module bus onto this repository's bus. The
     * seven handlers below do the same for their own event types.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotEnoughMoney(NotEnoughMoneyEvent e) {
        getEventBus().post(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpgrade(NeedUpgradeEvent e) {
        getEventBus().post(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedRealPerson(NeedRealPersonEvent e) {
        getEventBus().post(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedCertify(NeedCertifyEvent e) {
        getEventBus().post(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMGreetLimited(IMGreetLimitedEvent e) {
        getEventBus().post(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMUnreadLimited(IMUnreadLimitedEvent e) {
        getEventBus().post(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMVideoCallRefusedLimited(IMVideoCallRefusedLimitedEvent e) {
        getEventBus().post(e);
    }

    /**
     * The MQTT security-token branch in onMQTTTNotify posts this event type straight onto this
     * repository's bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSecurityTokenEvent(ReportSecurityTokenEvent e) {
        getEventBus().post(e);
    }

    /**
     * MAIN_ORDERED delivers messages one at a time on the main thread, in the order they were
     * posted. A message that is not JSON or has no integer "type" is logged and dropped before any
     * handler sees it. Every handler gets every message, and each handler's exception is logged
     * alone so the others still run. After that the built-in branches decode the known types.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @SuppressLint("CheckResult")
    public void onMQTTTNotify(MQTTEvent e) {
        int type;
        try {
            JSONObject data = new JSONObject(e.getMessage());
            type = data.getInt("type");
        } catch (JSONException ex) {
            Log.e(TAG, "onMQTTTNotify exception", ex);
            return;
        }
        // Walks a copy, so a handler may add or remove handlers while a message is being
        // dispatched.
        List<INotifyHandler> clone = new ArrayList<>(mNotifyHandlers);
        for (INotifyHandler h : clone) {
            try {
                h.handleNotify(type, e);
            } catch (Exception ex) {
                Log.e(TAG, "handleNotify error, type=" + type + ", handler=" + h.getClass().getSimpleName(), ex);
            }
        }
        // Type 0 lists tokens that are no longer valid. If any matches the local self token, the
        // app forces a logout with code 1 and the punish info as data, without a server call, and
        // stops at the first match. A null local token never matches, because equals(null) is
        // false.
        if (type == 0) {
            TokenInvalidNotify notify = new Gson().fromJson(e.getMessage(), TokenInvalidNotify.class);
            String selfToken = SelfRepository.getInstance().getSelfTokenFromLocal();
            String[] tokens = notify.getData().getTokens();
            for (String token : tokens) {
                if (token.equals(selfToken)) {
                    forceLogout(false, 1, notify.getData().getPunishInfo())
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    err -> Log.e(TAG, "forceLogout exception", err)
                            );
                    return;
                }
            }
        } else if (type == Constants.TYPE_CLUB_CREATED) {
            getEventBus().post(new Gson().fromJson(e.getMessage(), ClubCreatedNotify.class));
        } else if (type == Constants.TYPE_CLUB_BE_REMOVED) {
            getEventBus().post(new Gson().fromJson(e.getMessage(), ClubBeRemovedNotify.class));
        } else if (type == Constants.TYPE_CLUB_DISMISSED) {
            getEventBus().post(new Gson().fromJson(e.getMessage(), ClubDismissedNotify.class));
        } else if (type == Constants.TYPE_USER_LEVEL_CHANGED) {
            // Writes the new level into the local self record and posts the notify only after the
            // update ends, success or failure, so listeners read the updated record. Without a
            // local record it posts at once. The charm-level branch below works the same way.
            UserLevelChangedNotify notify = new Gson().fromJson(e.getMessage(), UserLevelChangedNotify.class);
            TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfUserInfo != null) {
                selfUserInfo.setLevel(notify.getData().getLevel());
                UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(selfUserInfo))
                        .doFinally(() -> getEventBus().post(notify))
                        .subscribe(
                                Functions.emptyConsumer(),
                                throwable -> Log.e(TAG, "update self userInfo exception", throwable)
                        );
            } else {
                getEventBus().post(notify);
            }
        } else if (type == Constants.TYPE_USER_CHARM_LEVEL_CHANGED) {
            UserCharmLevelChangedNotify notify = new Gson().fromJson(e.getMessage(), UserCharmLevelChangedNotify.class);
            TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfUserInfo != null) {
                selfUserInfo.setCharmLvl(notify.getData().getLevel());
                UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(selfUserInfo))
                        .doFinally(() -> getEventBus().post(notify))
                        .subscribe(
                                Functions.emptyConsumer(),
                                throwable -> Log.e(TAG, "update self userInfo exception", throwable)
                        );
            } else {
                getEventBus().post(notify);
            }
        } else if (type == Constants.TYPE_EGG_REWARD) {
            getEventBus().post(new Gson().fromJson(e.getMessage(), EggRewardNotify.class));
        } else if (type == Constants.TYPE_LUCKY_GIFT_REWARD) {
            getEventBus().post(new Gson().fromJson(e.getMessage(), LuckyGiftRewardNotify.class));
        } else if (type == Constants.TYPE_LUCKY_GIFT_POND_REWARD) {
            getEventBus().post(new Gson().fromJson(e.getMessage(), LuckyGiftPondRewardNotify.class));
        } else if (type == Constants.TYPE_GAME_BOX_CREATED) {
            getEventBus().post(new Gson().fromJson(e.getMessage(), GameBoxCreatedNotify.class));
        } else if (type == Constants.TYPE_ROOM_GIFT_SENT) {
            getEventBus().post(new Gson().fromJson(e.getMessage(), RoomGiftSentNotify.class));
        } else if (type == Constants.TYPE_REMOTE_TASK_DISPATCH) {
            Log.i(TAG, "dispatch remote task: " + e.getMessage());
            getEventBus().post(new Gson().fromJson(e.getMessage(), RemoteTaskNotify.class));
        } else if (type == Constants.TYPE_BLACK_TO_LIST_OPERATED) {
            // The only branch whose Gson errors are caught; a bad payload is printed and nothing
            // is posted.
            try {
                BlackOPTEvent notify = new Gson().fromJson(e.getMessage(), BlackOPTEvent.class);
                getEventBus().post(notify);
            } catch (Exception innerEx) {
                innerEx.printStackTrace();
            }
        } else if (type == Constants.TYPE_SYSTEM_NOTICE) {
            getEventBus().post(new Gson().fromJson(e.getMessage(), SystemNoticeNotify.class));
        } else if (type == Constants.TYPE_CYCLE_SYSTEM_NOTICE_CHANGED) {
            getEventBus().post(new Gson().fromJson(e.getMessage(), CycleSystemNoticeChangedNotify.class));
        } else if (type == Constants.TYPE_MO_LIAO_MQTT_REPORT_SECURITY_TOKEN) {
            // Only the bizId is kept, re-posted as a ReportSecurityTokenEvent.
            MoLiaoMQTTReportSecurityTokenNotify notify = new Gson().fromJson(e.getMessage(), MoLiaoMQTTReportSecurityTokenNotify.class);
            getEventBus().post(new ReportSecurityTokenEvent(notify.getData().getBizId()));
        } else if (type == Constants.TYPE_MO_LIAO_MQTT_PROMPT) {
            Log.d(TAG, "onMQTTTNotify: TYPE_MO_LIAO_MQTT_PROMPT received");
            // MQTT 延迟投递去重：如果消息中携带 time 字段，检查是否比上次 popup 更新
            long promptTime = 0;
            // Drops repeats using the optional "time" field. A prompt is skipped when its time is
            // positive and no more than 1000 past last_popup_time. For example, with a stored
            // 5000, a time of 5800 is skipped and 6001 is shown. A missing time reads as 0, so it
            // is always shown and never stored.
            try {
                JSONObject dataJson = new JSONObject(e.getMessage());
                promptTime = dataJson.optLong("time", 0);
                long lastPopupTime = PreferenceManager.getDefaultSharedPreferences(Utils.getApp())
                        .getLong("last_popup_time", 0);
                Log.d(TAG, "onMQTTTNotify: promptTime=" + promptTime + ", lastPopupTime=" + lastPopupTime);
                if (promptTime > 0 && promptTime <= lastPopupTime + 1000 /* 1秒容差 */) {
                    // 本次 MQTT 消息不比上次 popup 新，跳过
                    Log.d(TAG, "onMQTTTNotify: MQTT popup skipped");
                    return;
                }
            } catch (JSONException ignored) {
            }
            Log.d(TAG, "onMQTTTNotify: MQTT triggering popup");
            // 单次触发：处理MQTT弹窗提示
            MoLiaoMQTTPromptNotify notify = new Gson().fromJson(e.getMessage(), MoLiaoMQTTPromptNotify.class);
            getEventBus().post(notify);
            // Only a positive time is stored, so prompts without a time never move the
            // repeat-check mark.
            if (promptTime > 0) {
                PreferenceManager.getDefaultSharedPreferences(Utils.getApp()).edit()
                        .putLong("last_popup_time", promptTime).apply();
            }
        }
    }
}
