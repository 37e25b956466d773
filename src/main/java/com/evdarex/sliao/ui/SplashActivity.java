/*
 * Runs the app's startup sequence on the splash screen, with each step starting the next from an
 * RxJava callback on the main thread, bound by AutoDispose to the activity's ON_DESTROY. The chain
 * is storage init, then privacy consent, then header data and third-party init, then a device-id
 * request, then the server-config fetch, then the config check, and finally dynamic resource
 * download and login. A version check runs alongside the config fetch and may show an upgrade
 * dialog. Services are looked up in ServiceLocator and registered on first use when absent. A
 * failed step can show a retry dialog that restarts its own stage of the chain.
 */
package com.evdarex.sliao.ui;

import static com.uber.autodispose.AutoDispose.autoDisposable;
import static com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from;

import app.glide.ActivateRetryHelper;

import app.res.AutoSizeHelper;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;
import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.http.HttpMethods;
import com.evdarex.datacenter.proxy.ServerConfigProxy;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.manager.RoomUserEnterSoundManager;
import com.evdarex.sliao.manager.UpgradeDialogManager;
import com.evdarex.sliao.manager.announce.AnnouncementManager;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;
import com.evdarex.uikit.dialog.CommonDialog;
import com.xinuo.qiyu.R;

import app.error2.DataProvider;
import app.error2.DeviceIdProvider;
import app.error2.InteractionNotifier;
import app.error2.Logger;
import app.error2.StateProvider;
import app.error2.TransferCallback;

import service.ServiceLocator;

import app.navigation.ActivityNavigator;
import provider.ConfigServiceProvider;

import app.bootstrap.AssetInstaller;
import app.bootstrap.DeviceIdProviderImpl;
import app.bootstrap.ErrorHandler;
import app.bootstrap.HttpHeaderManager;
import app.bootstrap.StartupTask;

import app.config.DownloadableResources;

import config.ConfigService;

import beautylib.BeautyLibConfig;
import beauty.BeautySettings;
import app.beauty.BeautyInitializer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import com.faceunity.nama.FURenderer;

import me.jessyan.autosize.internal.CancelAdapt;

import app.util.CostTimer;

/**
 * Implements the screen-adaptation library's CancelAdapt marker, which opts this activity out of
 * that library's size adaptation.
 */
public class SplashActivity extends AppCompatActivity implements CancelAdapt {

    public static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Each error dialog field is null until its first failure, then built once and reused on every
     * later show.
     */
    public CommonDialog analysisErrorDialog;
    public CommonDialog configErrorDialog;
    public CommonDialog editionErrorDialog;
    /**
     * Static, so it is shared by every call and every instance of this activity; a successful
     * download resets it to 0.
     */
    public static int retryCount = 0;

    /**
     * On a successful config check, starts the resource download and then runs onComplete. Errors
     * are only printed, so onComplete never runs when the check fails.
     */
    public static void checkConfigThen(LifecycleOwner owner, Runnable onComplete) {
        CommonRepository.getInstance().checkConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposable(from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(range -> {
                    downloadDynamicResource(owner);
                    onComplete.run();
                }, Throwable::printStackTrace);
    }

    // 下载动态资源，失败时最多重试 3 次
    public static void downloadDynamicResource(LifecycleOwner owner) {
        ActivateRetryHelper.getInstance().setReady(true);

        // The returned instance is discarded; the call is made only for what getInstance does on
        // first use.
        AnnouncementManager.getInstance();

        // The beauty init waits until the download engine emits, and the whole chain is dropped
        // when the owner is destroyed, so a retry in progress stops with the screen.
        ServiceLocator.get(DownloadableResources.class).initEngine()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(v -> BeautyInitializer.initAsync())
                .as(autoDisposable(from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(ok -> {
                    // Resetting here means a later failure gets the full three retries again
                    // instead of the count left over from an earlier run.
                    retryCount = 0;
                    BeautySettings.config = BeautyLibConfig.create(true);
                    FURenderer.getInstance().setup(Utils.getApp());
                    Log.d(TAG, "动态资源下载: " + ok);
                }, error -> {
                    Log.w(TAG, "Download dy resource exception: " + error.getLocalizedMessage());
                    TransferCallback callback = ServiceLocator.get(TransferCallback.class);
                    // For example, with retryCount at 0, the first failure makes it 1, reports
                    // "(1/3)" and retries. After the third retry fails, retryCount is 3, so only
                    // the final message is sent. That makes at most four attempts in all.
                    if (retryCount < 3) {
                        retryCount++;
                        if (callback != null)
                            callback.onCancel("动态资源下载失败，正在重试(" + retryCount + "/3)");
                        // The retry starts at once, with no delay between attempts.
                        downloadDynamicResource(owner);
                    } else {
                        if (callback != null)
                            callback.onCancel("动态资源下载失败，部分功能可能不可用");
                    }
                });
    }

    /**
     * Checks for an app upgrade, then continues to checkConfigThen. If the repository is null, or
     * building the chain throws, it returns without ever running onComplete.
     */
    public static void checkAppUpdate(LifecycleOwner owner, Runnable onComplete) {
        Log.d(TAG, "检查版本更新: 过渡页");
        CommonRepository instance = CommonRepository.getInstance();
        if (instance == null) {
            Log.e("CommonRepository", "CommonRepository is null");
            return;
        }
        try {
            ConfigService configService = ServiceLocator.get(ConfigService.class);
            if (configService == null) {
                // Registers the provider lazily and reads it back, so later lookups anywhere get
                // the same registered instance.
                ServiceLocator.register(ConfigService.class, ConfigServiceProvider.provide());
                configService = ServiceLocator.get(ConfigService.class);
                CostTimer.getInstance().start();
            }
            instance.checkVersion(configService)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDisposable(from(owner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(op -> {
                        // checkVersion emits an inner stream rather than a value, so the inner
                        // stream gets its own subscription, also tied to the owner's ON_DESTROY.
                        op.observeOn(AndroidSchedulers.mainThread())
                                .as(autoDisposable(from(owner, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(optional -> {
                                    if (optional.isPresent()) {
                                        // A present value is cast to AndroidBean and shown as an
                                        // upgrade dialog. Config checking resumes only when the
                                        // dialog invokes its callback.
                                        UpgradeDialogManager.getInstance().showDialog((AndroidBean) optional.get(), () -> {
                                            // 升级弹窗回调后继续检查配置
                                            checkConfigThen(owner, onComplete);
                                        });
                                    } else {
                                        // 无需升级，继续检查配置
                                        checkConfigThen(owner, onComplete);
                                    }
                                }, Throwable::printStackTrace); // 为内层Rx添加错误处理
                    }, Throwable::printStackTrace); // 为外层Rx添加错误处理

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the server config and moves on to initAndCheckConfig, while also starting the
     * version check in parallel.
     */
    public final void checkVersionAndConfig() {
        Log.d("测试", "版本检查");
        CostTimer.getInstance().start();
        CommonRepository instance = CommonRepository.getInstance();
        if (instance == null) {
            return;
        }

        try {
            ConfigService configService =
                    ServiceLocator.get(ConfigService.class);
            if (configService == null) {
                Log.d("IConfigProvider", "IConfigProvider is null");
                ServiceLocator.register(
                        ConfigService.class,
                        ConfigServiceProvider.provide()
                );
                configService =
                        ServiceLocator.get(ConfigService.class);
            }
            ServerConfigBean serverConfigBean = ServerConfigProxy.getInstance().getData();
            // Applies the locally stored API server first, so requests made before the server
            // answers already have a base URL.
            HttpMethods.getInstance().setBaseUrl(serverConfigBean.getData().getApiServer());
            // 拉取服务器配置，失败时沿用本地配置
            instance.getServerConfigFromServer(configService)
                    .onErrorReturn(throwable -> serverConfigBean)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .as(autoDisposable(from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            bean -> {
                                // The bean here is either the fetched config or the local
                                // fallback. Its API server replaces the base URL before the config
                                // check starts.
                                String apiserver = bean.getData().getApiServer();
                                // 设置服务器url
                                HttpMethods.getInstance().setBaseUrl(apiserver);
                                initAndCheckConfig();
                            },
                            error -> showEditionErrorDialog());

            // Runs at the same time as the config fetch, not after it. Because its onComplete is a
            // no-op, its config branch only starts the resource download.
            checkAppUpdate(this, () -> {});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty local token opens the login-forbidden screen. Otherwise the stored token is
     * used to log in.
     */
    public final void loginWithLocalToken() {
        if (TextUtils.isEmpty(SelfRepository.getInstance().getSelfTokenFromLocal())) {
            ActivityNavigator.getInstance().openLoginForbidden(this, null);
        } else {
            LoginManager.getInstance().loginByValidToken(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is shared through AutoSizeHelper, so once one splash has started, any later
        // instance of this activity finishes immediately.
        if (AutoSizeHelper.getInstance().isEnabled()) {
            // 已标记启动过，直接关闭当前页
            finish();
            return;
        }
        isTaskRoot();
        // The flag is set before storage init begins, so a second launch during startup is also
        // turned away.
        AutoSizeHelper.getInstance().setEnabled(true);

        // 初始化存储
        initStorage();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // The notifier is registered lazily on the first interaction, and release is called on
        // every touch or key event after that.
        if (null == ServiceLocator.get(InteractionNotifier.class)) {
            ServiceLocator.register(
                    InteractionNotifier.class,
                    StartupTask.getInstance()
            );
        }
        InteractionNotifier interactionNotifier =
                ServiceLocator.get(InteractionNotifier.class);
        interactionNotifier.release();
    }

    /**
     * Runs again when the analysis-error dialog's retry is pressed.
     */
    public final void initStorage() {
        // MMKV is initialized only on the first pass, when no StateProvider is registered yet, so
        // a retry does not initialize it again.
        if (ServiceLocator.get(StateProvider.class) == null) {

            MMKV.initialize(this);
            ServiceLocator.register(StateProvider.class, AssetInstaller.getInstance());
        }
        ServiceLocator.get(StateProvider.class)
                .getState()
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposable(from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        success -> {
                            // Runs only if getState succeeds; any error goes to the analysis-error
                            // dialog, whose retry re-enters this method.
                            RoomUserEnterSoundManager.getInstance();// 初始化进房音效管理
                            proceedAfterPrivacy();
                        },
                        error -> {
                            showAnalysisErrorDialog();
                        });
    }

    /**
     * Only this already-agreed path fetches header data and runs the third-party init. The
     * dialog's confirm path records consent and then comes back here.
     */
    public final void proceedAfterPrivacy() {
        final boolean isAgreePrivacy = CommonRepository.getInstance().isPrivacyAgreed();
        // 检测是否已经同意了隐私政策与服务协议
        if (!isAgreePrivacy) {
            // 如果未同意，展示对话框
            showPrivacyDialog();
        } else {
            DataProvider dataProvider = ServiceLocator.get(DataProvider.class);
            // The header provider is registered here, if absent, before getData is called on it.
            if (dataProvider == null) {
                ServiceLocator.register(DataProvider.class, HttpHeaderManager.getInstance());
                dataProvider = ServiceLocator.get(DataProvider.class);
            }
            dataProvider.getData();
            DataCenter.getInstance().initThirdAfterPrivacyAgreed(null);
            // The device-id request starts only after the third-party init call has returned.
            requireImei();
        }
    }

    /**
     * 获取 IMEI，成功或失败后都继续版本与配置检查
     */
    public final void requireImei() {
        Log.d("requireIMEI", "requireIMEI");
        DeviceIdProvider deviceIdProvider = ServiceLocator.get(DeviceIdProvider.class);
        if (deviceIdProvider == null) {
            ServiceLocator.register(DeviceIdProvider.class, DeviceIdProviderImpl.getInstance());
            deviceIdProvider = ServiceLocator.get(DeviceIdProvider.class);
        }

        deviceIdProvider
                .getImei()
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposable(from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(imei -> {
                    // Both the success and the error branch continue the same way, so a missing
                    // IMEI never blocks startup.
                    checkVersionAndConfig();
                }, throwable -> {
                    checkVersionAndConfig();
                });
    }

    /**
     * 展示隐私政策对话框
     */
    public final void showPrivacyDialog() {
        Log.d("测试", "showPrivacyDialog");
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
        dialog.setListener(new PrivacyPolicyDialog.PolicyListener() {
            @Override
            public void onCancel(PrivacyPolicyDialog dialog) {
                // 点击不同意直接退出
                AppUtils.exitApp();
            }

            @Override
            public void onConfirm(PrivacyPolicyDialog dialog) {
                // 点击同意时关闭对话框
                dialog.dismiss();
                // 记录已阅读过隐私政策
                CommonRepository.getInstance().agreePrivacy();
                // 获取imei
                proceedAfterPrivacy();
            }
        });
        dialog.show();
    }

    /**
     * Re-registers TransferCallback on every call, so downloadDynamicResource finds a callback
     * when it reports failures. A config failure sends the error to showConfigErrorDialog, whose
     * retry calls this method again.
     */
    public final void initAndCheckConfig() {
        ServiceLocator.register(TransferCallback.class, ErrorHandler.getInstance());
        if (ServiceLocator.get(DataProvider.class) == null) {
            Log.e("init", "IHttpHeader is null");
            ServiceLocator.register(DataProvider.class, HttpHeaderManager.getInstance());
        }
        Log.i("测试", "开始检查配置1");
        // Fire-and-forget: the config check below does not wait for this init, and a failure here
        // only logs a warning.
        BeautyInitializer.initAsync()
                .as(autoDisposable(from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    // 美颜初始化失败只打印日志，不中断启动
                    Log.w(TAG, "初始化美颜失败1: " + throwable.getLocalizedMessage());
                });

        CommonRepository.getInstance().checkConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposable(from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(range -> {
                    // The download runs in the background while login starts right away, so login
                    // does not wait for the resources.
                    downloadDynamicResource(this);
                    loginWithLocalToken();
                }, this::showConfigErrorDialog);
    }

    /**
     * Takes the throwable from the config check and shows its message after the fixed error text.
     */
    public final void showConfigErrorDialog(Throwable error) {
        error.printStackTrace();

        Log.e(TAG, "配置失败: ", error);
        // Each dialog is built once and reused; the message is refreshed with the current error
        // before every show.
        if (configErrorDialog == null) {
            configErrorDialog = new CommonDialog(SplashActivity.this)
                    .setTitleText(getString(R.string.app_common_dialog_title))
                    .setMessage(getString(R.string.app_splash_configure_error) + error.getMessage())
                    .setButtonsHidden(true)
                    .setConfirmText(getString(R.string.app_common_retry))
                    .setListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onCancel(CommonDialog dialog) {
                            // The buttons are hidden, so this path only logs. It assumes a Logger
                            // is already registered in ServiceLocator.
                            Logger logger = ServiceLocator.get(Logger.class);
                            logger.error(TAG, "unexpected onNegativeClick");
                        }

                        @Override
                        public void onConfirm(CommonDialog dialog) {
                            dialog.dismiss();
                            // Retry restarts the whole config stage, including re-registration and
                            // beauty init, not just the failed check.
                            initAndCheckConfig();
                        }
                    });
        }
        configErrorDialog.setMessage(getString(R.string.app_splash_configure_error) + error.getMessage());
        configErrorDialog.show();
    }

    /**
     * Shown when storage state fails to load. The message is fixed, unlike the config-error
     * dialog.
     */
    public final void showAnalysisErrorDialog() {
        if (analysisErrorDialog == null) {
            analysisErrorDialog = new CommonDialog(SplashActivity.this)
                    .setTitleText(getString(R.string.app_common_dialog_title))
                    .setMessage(getString(R.string.app_splash_analysis_error))
                    .setButtonsHidden(true)
                    .setConfirmText(getString(R.string.app_common_retry))
                    .setListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onCancel(CommonDialog dialog) {
                            Logger logger = ServiceLocator.get(Logger.class);
                            logger.error(TAG, "unexpected onNegativeClick");
                        }

                        @Override
                        public void onConfirm(CommonDialog dialog) {
                            dialog.dismiss();
                            // Retry re-enters initStorage, which skips MMKV init once a
                            // StateProvider is registered.
                            initStorage();
                        }
                    });
        }
        analysisErrorDialog.show();
    }

    /**
     * Shown when the server-config chain reports an error.
     */
    public final void showEditionErrorDialog() {
        if (editionErrorDialog == null) {
            editionErrorDialog = new CommonDialog(SplashActivity.this)
                    .setTitleText(getString(R.string.app_common_dialog_title))
                    .setMessage(getString(R.string.app_splash_edition_error))
                    .setButtonsHidden(true)
                    .setConfirmText(getString(R.string.app_common_retry))
                    .setListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onCancel(CommonDialog dialog) {
                            Logger logger = ServiceLocator.get(Logger.class);
                            logger.error(TAG, "unexpected onNegativeClick");
                        }

                        @Override
                        public void onConfirm(CommonDialog dialog) {
                            dialog.dismiss();
                            // Retry reruns the whole stage, including the parallel version check,
                            // so a second upgrade check starts as well.
                            checkVersionAndConfig();
                        }
                    });
        }
        editionErrorDialog.show();
    }

}
