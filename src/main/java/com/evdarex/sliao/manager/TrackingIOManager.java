/*
 * Reports user registrations and logins to the Tracking SDK, holding them back until the SDK has
 * been initialized and a further delay has passed. enable() starts initialization at once if
 * privacy is already agreed, or waits for a PrivacyAgreedEvent. Initialization collects device
 * ids, builds InitParameters from the local config, and starts a 5-second timer whose finish sets
 * isReady and flushes the queue. Until then onRegister and onLogin only append to the shared
 * events list through addEvent. Once ready, each new event is reported as soon as it arrives.
 */
package com.evdarex.sliao.manager;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.RegisterEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import service.ServiceLocator;

import app.error2.DeviceIdProvider;
import app.error2.TransferCallback;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import config.ConfigService;

public class TrackingIOManager
{
    /**
     * Created lazily by getInstance with no locking.
     */
    private static TrackingIOManager sInstance;

    // 是否已完成初始化
    private boolean isReady = false;
    // 正在等待上报的事件列表
    private final List<Object> events = new LinkedList<>();

    private TrackingIOManager()
    {

    }

    /**
     * Appends first and then tries to flush, so an event that arrives before the SDK is ready
     * stays queued until the timer's onFinish flushes it.
     */
    private void addEvent(Object event) {
        events.add(event);
        checkReportEvent();
    }

    /**
     * Flushes the queue only when ready, in arrival order. A RegisterEvent reports its user id as
     * a registration and a LoginEventWrapper reports its id as a login. Any other object type is
     * skipped and is still removed by the clear that follows. For example, a queued register for
     * user 42 followed by a login for user 42 gives two SDK calls in that order.
     */
    private void checkReportEvent() {
        if(isReady && !events.isEmpty()) {
            for (Object event : events) {
                if (event instanceof RegisterEvent) {
                    RegisterEvent registerEvent = ((RegisterEvent) event);
                    Tracking.setRegisterWithAccountID(String.valueOf(registerEvent.getUserId()));
                }else if(event instanceof LoginEventWrapper){
                    LoginEventWrapper loginEventWrapper = (LoginEventWrapper) event;
                    Tracking.setLoginSuccessBusiness(String.valueOf(loginEventWrapper.getUserId()));
                }
            }
            events.clear();
        }
    }

    public static TrackingIOManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new TrackingIOManager();
        }
        return sInstance;
    }

    @SuppressLint("CheckResult")
    private void initThirdAfterPrivacyAgreed()
    {
        DeviceIdProvider deviceIdProvider = ServiceLocator.get(DeviceIdProvider.class);
        // Each id lookup falls back to an empty string on error, so a single failed lookup cannot
        // fail the zip and block initialization; of the four ids, only the OAID at index 0 is read
        // below.
        Single.zip(deviceIdProvider.getOAID().onErrorReturnItem(""),
                deviceIdProvider.getImei().onErrorReturnItem(""),
                deviceIdProvider.getAndroidId().onErrorReturnItem(""),
                deviceIdProvider.getMac().onErrorReturnItem(""),
                (oaid, imei, androidId, mac) -> new Object[]{oaid, imei, androidId, mac})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(params -> {
                    LocalConfigBean configBean = ServiceLocator.get(ConfigService.class).getLocalConfig();
                    InitParameters initParameters = new InitParameters();
                    initParameters.appKey = configBean.getTrackingIO().getAppKey();
                    initParameters.channelId = configBean.getChannelCode();
                    String oaid = (String) params[0];
                    // An empty OAID is passed to the SDK as null rather than as an empty string.
                    initParameters.oaid = TextUtils.isEmpty(oaid) ? null : oaid;
                    Tracking.initWithKeyAndChannelId(Utils.getApp(), initParameters);
                    // The interval equals the total time, so the timer acts as a single 5-second
                    // delay after init. Events that arrive during those 5 seconds stay queued
                    // until onFinish.
                    new CountDownTimer(5000, 5000)
                    {
                        @Override
                        public void onTick(long millisUntilFinished){}

                        @Override
                        public void onFinish()
                        {
                            setReady(TrackingIOManager.this, true);
                            reportPendingEvents(TrackingIOManager.this);
                        }
                    }.start();
                }, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Turns off SDK debug mode. It then either initializes right away or subscribes to the
     * CommonRepository bus to wait for privacy consent. It always subscribes to the
     * VerifyRepository bus so that login and register events reach this object.
     */
    public void enable()
    {
        Tracking.setDebugMode(false);

        if (CommonRepository.getInstance().isPrivacyAgreed())
        {
            initThirdAfterPrivacyAgreed();
        }
        else
        {
            CommonRepository.getInstance().getEventBus().register(this);
        }
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event)
    {
        // Ignores the event's contents and takes the user id from the locally stored self user; if
        // there is none, the login is not reported.
        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (tUser == null)
        {
            return;
        }
        addEvent(new LoginEventWrapper(tUser.getUserId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event)
    {
        // Runs the initialization that enable() skipped because consent had not yet been given.
        initThirdAfterPrivacyAgreed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegister(RegisterEvent event)
    {
        // A register event is queued as-is, and its user id is read when the queue is flushed.
        addEvent(event);
    }

    /**
     * Holds just the user id of a login so it can be queued, and lets checkReportEvent tell a
     * login apart from a RegisterEvent.
     */
    public static final class LoginEventWrapper{
        private final long userId;

        private LoginEventWrapper(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }
    }

    /**
     * Static setter that the anonymous timer calls to mark this instance ready before it flushes.
     */
    public static void setReady(TrackingIOManager instance, boolean ready) {
        instance.isReady = ready;
    }

    /**
     * Static entry point to flush the queue; it does nothing unless isReady is set.
     */
    public static void reportPendingEvents(TrackingIOManager instance) {
        instance.checkReportEvent();
    }
}
