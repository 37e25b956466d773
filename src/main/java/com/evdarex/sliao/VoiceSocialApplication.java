/*
 * Initialises the app process. onCreate does its work only in the main process, and only when the
 * crash directory was not modified within the last four seconds. It registers services in
 * ServiceLocator, sets up storage, voice, recording and data layers, creates the manager
 * singletons and wires lifecycle callbacks. The chat UI kit and third-party login start right away
 * if privacy was already agreed; otherwise they wait for a PrivacyAgreedEvent on the event bus.
 * Native beauty-SDK setup then runs on a worker thread, with at most one retry after a failed
 * library load.
 */
package com.evdarex.sliao;

import android.app.Application;
import android.content.Context;
import android.net.http.HttpResponseCache;
import android.util.Log;

import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.WebRtcRecordUploader;
import com.evdarex.datacenter.notify.SysCozyNoticeNotifyWrapper;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.remotetask.RemoteTaskManager;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.ConfigUtil;
import com.evdarex.sliao.manager.CertifyDialogManager;
import com.evdarex.sliao.manager.ForegroundServiceManager;
import com.evdarex.sliao.manager.IMErrorEventManager;
import com.evdarex.sliao.manager.IntimacyLevelUpManager;
import com.evdarex.sliao.manager.InvitationRewardManager;
import com.evdarex.sliao.manager.LaunchDialogManager;
import com.evdarex.sliao.manager.LevelChangedManager;
import com.evdarex.sliao.manager.LocalNotificationManager;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.manager.MoLiaoAutoGreetStopManager;
import com.evdarex.sliao.manager.MoLiaoMedalGottenManager;
import com.evdarex.sliao.manager.MoLiaoPromptManager;
import com.evdarex.sliao.manager.MoLiaoRechargeManager;
import com.evdarex.sliao.manager.MoLiaoServerManager;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.manager.NotificationManager;
import com.evdarex.sliao.manager.RecommendVideoCallManager;
import com.evdarex.sliao.manager.TrackingIOManager;
import com.evdarex.sliao.manager.UpgradeDialogManager;
import com.evdarex.sliao.manager.VoiceTaskManager;
import com.evdarex.sliao.manager.announce.system.SystemAnnouncementManager;
import com.evdarex.sliao.manager.message.top.MessageTopManager;
import com.evdarex.sliao.manager.world.WorldChatManager;
import com.evdarex.sliao.ui.widget.SysCozyNoticeDialog;
import com.evdarex.sliao.util.ActivityLifecycleTracker;
import com.evdarex.sliao.util.AppForegroundLogger;
import com.evdarex.sliao.util.BlackListSendInterceptor;
import com.evdarex.sliao.util.NotificationUtils;
import com.evdarex.sliao.util.onekeylogin.OneKeyLoginHelper;
import com.xinuo.qiyu.R;

import app.im.AgoraVoiceSdk;
import app.im.ChatImSdk;
import app.im.ImLoginModule;
import app.im.VoiceSdkRouter;
import app.im.WebRtcVoiceSdk;

import app.util.CrashHandler;
import app.util.CostTimer;
import app.util.ImageLoader;

import service.ServiceLocator;

import app.error2.ActivityCallback;
import app.error2.CrashReporting;
import app.error2.Logger;
import app.error2.TransferCallback;

import app.navigation.ActivityNavigator;
import provider.ConfigServiceImpl;

import app.glide.ActivateRetryHelper;

import background.BackgroundInitializer;

import app.config.DownloadableResources;

import app.third.ThirdConfig;
import app.third.ThirdPartyManager;

import com.faceunity.nama.FURenderer;
import beauty.BeautySettings;

import app.beauty.BeautyInitializer;
import beautylib.BeautyLibConfig;

import channel.ChannelUtils;

import app.util2.CommonUtils;
import app.util2.StoragePaths;

import component.AppComponent;

import app.res.AutoSizeHelper;

import permission.PermissionManager;

import permission.PermissionApi;

import config.ConfigService;

import session.LoginSessionManager;

import startup.AppStartup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import helper.ProcessHelper;
import strings.StringUtils;

public class VoiceSocialApplication extends Application {
    public static final String TAG = VoiceSocialApplication.class.getSimpleName();

    /**
     * Assigned as the last step of onCreate, so it stays null whenever onCreate skips
     * initialisation.
     */
    public AppComponent appComponent;

    /**
     * Set the first time a retry is scheduled. Later successful initEngine results then no longer
     * start new threads, which stops an endless load-and-retry loop.
     */
    private boolean initRetried;

    /**
     * A true res from initEngine reruns initSdksInBackground on a new thread, once only.
     */
    private void onInitCheckDone(Boolean res) {
        // A null or FALSE result does nothing. Boolean.TRUE.equals also keeps a null result from
        // being unboxed.
        if (Boolean.TRUE.equals(res) && !initRetried) {
            initRetried = true;
            startInitThread();
        }
    }

    public static void logSoLoadError(Throwable e) {
        Log.w(TAG, "美颜 so 下载失败: " + e.getLocalizedMessage());
    }


    /**
     * Runs off the main thread. If the native libraries fail to load, initEngine runs first, and
     * its success triggers one more attempt. On error only a warning is logged, and FURenderer
     * is not initialised.
     */
    private void initSdksInBackground() {
        Context context = getApplicationContext();
        // loadNativeLibs returning false means the libraries are not usable yet. For example: the
        // first pass fails and initEngine emits true; a second thread runs; if that load fails
        // too, initEngine runs again, but its result is ignored because initRetried is set.
        if (!BeautyInitializer.loadNativeLibs()) {
            // observeOn moves the result to the main thread, so onInitCheckDone reads and writes
            // initRetried only from there.
            ServiceLocator.get(DownloadableResources.class)
                    .initEngine()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::onInitCheckDone,
                            VoiceSocialApplication::logSoLoadError
                    );
            // Without this return, FURenderer.setup would run against libraries that failed to
            // load.
            return;
        }
        FURenderer.getInstance().setup(context);
    }

    /**
     * Installed as RxJava's global error handler. Errors that no subscriber can receive reach it
     * here instead of crashing the process.
     */
    public static void handleRxError(Throwable e) {
        if (e instanceof UndeliverableException) {
            // UndeliverableException wraps the original error, so the cause is logged instead of
            // the wrapper.
            Throwable cause = e.getCause();
            cause.printStackTrace();
            ServiceLocator.get(Logger.class).error(TAG, "Undeliverable exception received", cause);
        } else {
            CommonUtils.printError(e);
        }
    }

    /**
     * Needs ConfigService to be registered already; onCreate does this before any path that
     * reaches here. Runs on the main thread, whether called from onCreate or from the MAIN-mode
     * privacy subscriber.
     */
    public final void initTuiKit() {
        LocalConfigBean localConfigBean = ServiceLocator.get(ConfigService.class).getLocalConfig();
        //一键登录初始化
        OneKeyLoginHelper.getInstance().init(
                localConfigBean.getPhoneAuth().getAppSecret()
        );
        //第三方登录初始化
        CostTimer.getInstance().start();
        // WeChat and QQ credentials come from the local configuration and are passed in before any
        // third-party login can be used.
        ThirdConfig thirdConfig = new ThirdConfig();
        thirdConfig.setWxAppId(localConfigBean.getWeChat().getAppId());
        thirdConfig.setWxAppSecret(localConfigBean.getWeChat().getAppSecret());
        thirdConfig.setQqAppId(localConfigBean.getQq().getAppId());
        ThirdPartyManager.getInstance().initThird(thirdConfig);
        //im初始化
        TUIKitConfigs configs = TUIKit.getConfigs();
        // Fresh default SDK, face and general configs replace whatever TUIKit held before init
        // reads them.
        configs.setSdkConfig(new V2TIMSDKConfig());
        configs.setCustomFaceConfig(new CustomFaceConfig());
        configs.setGeneralConfig(new GeneralConfig());
        TUIKit.init(
                com.blankj.utilcode.util.Utils.getApp(),
                localConfigBean.getTimsdk().getAppId(),
                configs,
                ChatImSdk.getInstance()
        );
        // Every message sent through TUIKit now passes through the blacklist interceptor first.
        TUIKit.setSendMessageInterceptor(BlackListSendInterceptor.getInstance());
        // Logs the time taken by the third-party and TUIKit setup, timed from the CostTimer start
        // above.
        ServiceLocator.get(Logger.class).v(TAG, "TUIKIT initialized cost: " + CostTimer.getInstance().stop());
        // Beauty SDK setup starts only after the chat kit is ready, so it also waits for privacy
        // agreement.
        startInitThread();
    }

    public final void startInitThread() {
        // Each call starts a new thread, so loading native libraries never blocks the main thread.
        new Thread(this::initSdksInBackground).start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If the crash directory was modified less than 4000 ms ago, the whole block is skipped;
        // for example, a write 2 s earlier leaves the process uninitialised. A missing directory
        // reports 0, so the test passes. Other processes also skip everything below.
        if (System.currentTimeMillis() - new File(StoragePaths.getCrashDir()).lastModified() > 4000L
                && ProcessHelper.isMainProcess()
        ) {
            ConfigUtil.PACKAGE_NAME = getApplicationContext().getPackageName();
            // The crash handler and Rx error handler go in before any other setup, so failures
            // during the rest of startup reach them.
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
            RxJavaPlugins.setErrorHandler(VoiceSocialApplication::handleRxError);
            // Must be registered before any ServiceLocator.get(ConfigService.class) below: the
            // channel code, Agora app id, TrackingIO flag and initTuiKit all read it.
            ServiceLocator.register(ConfigService.class, ConfigServiceImpl.getInstance());
            String channel = ChannelUtils.getChannel(getApplicationContext());
            // An empty channel leaves the channel code from the local configuration unchanged.
            if (!StringUtils.isEmpty(channel)) {
                ServiceLocator.get(ConfigService.class).getLocalConfig().setChannelCode(channel);
            }
            ServiceLocator.register(ActivityCallback.class, ActivityNavigator.getInstance());
            MMKV.initialize(this);
            File cacheDir = new File(getCacheDir(), "http");
            try {
                // The cache limit is 134217728 bytes (128 MiB). If install fails, only a warning
                // is logged and startup continues without an HTTP response cache.
                HttpResponseCache.install(cacheDir, 128 * 1024 * 1024);
            } catch (IOException e) {
                Log.w(TAG, "HttpResponseCache.install exception!", e);
            }
            AppStartup.getInstance().init(this);
            ServiceLocator.register(PermissionApi.class, PermissionManager.getInstance());
            AutoSizeHelper.getInstance().init(this);

            AgoraVoiceSdk agoraSdk = AgoraVoiceSdk.getInstance();
            agoraSdk.initWithAppId(ServiceLocator.get(ConfigService.class).getLocalConfig().getAgora().getAppId());
            WebRtcVoiceSdk webRtcSdk = WebRtcVoiceSdk.getInstance();
            // The router gets the Agora and WebRTC engines, with null for its third argument.
            VoiceSdkRouter router = new VoiceSdkRouter(agoraSdk, webRtcSdk, null);
            // DataCenter receives exactly one login module, the router, and the chat SDK, with
            // null for the last argument.
            DataCenter.getInstance().init(
                    Collections.singletonList(ImLoginModule.getInstance()),
                    router,
                    ChatImSdk.getInstance(),
                    null
            );
            // Adds this package's generated subscriber index to DataCenter, which the @Subscribe
            // methods here rely on for registration.
            DataCenter.getInstance().addIndex(new EventBusIndex());
            LoginSessionManager.getInstance().initOnPrivacyAgreed();
            WebRtcRecordUploader.schedulePendingRetry();
            BackgroundInitializer.getInstance().start();
            com.zlw.main.recorderlib.RecordManager.getInstance().init(com.blankj.utilcode.util.Utils.getApp(), false);
            // Recorder output is set to MP3 at 44100 Hz and saved under
            // StoragePaths.getRecordDir(). These settings apply only after init has run on the
            // line above.
            com.zlw.main.recorderlib.RecordManager.getInstance().changeFormat(com.zlw.main.recorderlib.recorder.RecordConfig.RecordFormat.MP3);//录音格式
            com.zlw.main.recorderlib.RecordManager.getInstance().changeRecordConfig(com.zlw.main.recorderlib.RecordManager.getInstance().getRecordConfig().setSampleRate(44100));//采样率
            com.zlw.main.recorderlib.RecordManager.getInstance().changeRecordDir(StoragePaths.getRecordDir());//录音文件保存路径

            // TrackingIO is enabled only when the local configuration switches it on.
            if (ServiceLocator.get(ConfigService.class).getLocalConfig().getTrackingIO().isEnable()) {
                TrackingIOManager.getInstance().enable();
            }
            // Each getInstance result here is discarded. The calls only force each singleton to be
            // built now, so whatever its constructor sets up happens at startup.
            SystemAnnouncementManager.getInstance();
            RemoteTaskManager.getInstance().init();
            WorldChatManager.getInstance();
            MessageTopManager.getInstance();
            NotificationManager.getInstance();

            NotEnoughMoneyManager.getInstance();
            CertifyDialogManager.getInstance();
            UpgradeDialogManager.getInstance();
            MoLiaoAutoGreetStopManager.getInstance();
            ForegroundServiceManager.getInstance();
            LocalNotificationManager.getInstance();
            IMErrorEventManager.getInstance();
            ActivateRetryHelper.getInstance();
            LoginManager.getInstance();

            // Android dispatches activity callbacks in registration order, so these managers see
            // each activity event in the order listed.
            registerActivityLifecycleCallbacks(MoLiaoServerManager.getInstance());
            registerActivityLifecycleCallbacks(RecommendVideoCallManager.getInstance());
            registerActivityLifecycleCallbacks(VoiceTaskManager.getInstance());
            registerActivityLifecycleCallbacks(MoLiaoRechargeManager.getInstance());
            registerActivityLifecycleCallbacks(LevelChangedManager.getInstance());
            registerActivityLifecycleCallbacks(InvitationRewardManager.getInstance());
            registerActivityLifecycleCallbacks(MoLiaoMedalGottenManager.getInstance());
            registerActivityLifecycleCallbacks(LaunchDialogManager.getInstance());
            registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
            registerActivityLifecycleCallbacks(IntimacyLevelUpManager.getInstance());
            registerActivityLifecycleCallbacks(MoLiaoPromptManager.getInstance());

            com.blankj.utilcode.util.AppUtils.registerAppStatusChangedListener(AppForegroundLogger.getInstance());
            ImageLoader.getInstance().setPlaceholder(R.mipmap.app_tx_moren);
            // Without prior agreement, this object subscribes and initTuiKit waits for
            // onPrivacyAgreed.
            if (CommonRepository.getInstance().isPrivacyAgreed()) {
                this.initTuiKit();
            } else {
                CommonRepository.getInstance().getEventBus().register(this);
            }

            // This registration happens regardless of privacy state, so the login, logout and
            // notice subscribers below can receive events from this bus.
            VerifyRepository.getInstance().getEventBus().register(this);

            NotificationUtils.isNotificationEnabled(VoiceSocialApplication.this.getBaseContext());

            // Beauty settings and the app component are set last; neither exists when onCreate
            // skips initialisation.
            BeautySettings.config = BeautyLibConfig.create(true);
            appComponent = new AppComponent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // The user id for crash reports comes from locally stored self info. When none is stored,
        // the previous id is left as is.
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo != null) {
            ServiceLocator.get(CrashReporting.class).setUserId(String.valueOf(selfInfo.getUserId()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Only codes 1 and 2 show the outdated-login message. Codes 0 and 3 are accepted silently,
        // and any other code is only logged.
        switch (event.getCode()) {
            case 0:
                break;
            case 1:
            case 2:
                ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_login_tip_outdated));
                break;
            case 3:
                break;
            default:
                CommonUtils.logError("unknown code: " + event.getCode());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        // MAIN thread mode keeps the TUIKit setup on the main thread, as it is when called from
        // onCreate.
        this.initTuiKit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysCozyNotice(SysCozyNoticeNotifyWrapper notifyWrapper) {
        // A null or empty item list shows nothing.
        if (notifyWrapper.getItems() == null || notifyWrapper.getItems().isEmpty()) {
            return;
        }
        // The dialog is attached to whichever activity is on top when the event arrives.
        SysCozyNoticeDialog dialog = new SysCozyNoticeDialog(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), notifyWrapper);
        dialog.show();
    }
}
