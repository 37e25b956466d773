/*
 * Logs the user into and out of one of two IM SDKs, OpenIM or TUIKit, and refreshes cached
 * configuration. doLogin and doLogout each return a Single. Once it is subscribed on the main
 * thread, it enqueues a task on the shared taskQueue and runs the queue's callback in doFinally
 * when the inner Single ends. Login fetches IM credentials from the server and picks the SDK by
 * their IM type, while logout picks by the provider last recorded in ProviderRegistry.
 * Forced-offline and signature-expiry events from both SDKs end in onForceLogout with reason 2 or
 * 1.
 */
package app.im;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.evdarex.centralhub.services.config.beans.DataBean;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.BaseModule;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.LoginInfoBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.ui.im2.ChatController;

import app.error2.Logger;
import app.im.provider.Provider;
import app.im.provider.ProviderRegistry;
import app.im2.ImConfig;
import app.util2.RequestQueue;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.net.URL;

import config.ConfigService;

/**
 * IM 登录模块。
 * <p>
 * 负责 IM（OpenIM / TUIKit）的登录、登出，以及各项配置的检查与刷新。
 */
public final class ImLoginModule extends BaseModule {

    /**
     * Singleton that getInstance sets lazily; it stays null until the first call.
     */
    public static ImLoginModule instance = null;

    /**
     * Tag that every background refresh failure in doCheckConfig is logged under.
     */
    public static final String logTag = "w";

    /**
     * Shared by doLogin and doLogout. Each enqueues one task and runs the callback the queue hands
     * it once its inner Single succeeds, fails or is disposed.
     */
    public final RequestQueue taskQueue = new RequestQueue();

    /**
     * The module is created on the first call. Building another instance outside this method would
     * run the constructor again and register the TUIKit listeners a second time.
     */
    public static ImLoginModule getInstance() {
        if (instance == null) {
            instance = new ImLoginModule();
        }
        return instance;
    }

    public ImLoginModule() {
        TUIKitListenerManager.getInstance().addChatListener(ChatController.getInstance());
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onForceOffline() {
                super.onForceOffline();
                // The superclass handler runs first, then force-logout with reason 2, the code
                // ImEventHandler also uses for OpenIM kicks.
                handleForceOffline(ImLoginModule.this, 2);
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                // Signature expiry maps to reason 1 on the TUIKit side, as
                // handleUserSigExpiredFromIm does for OpenIM.
                handleUserSigExpired(ImLoginModule.this, 1);
            }
        });
    }

    /**
     * The returned Single succeeds once all eight IM configs are available, either cached or
     * freshly fetched. The background refreshes started before it run on their own and never
     * affect that result.
     */
    @Override
    public Single doCheckConfig() {
        // 本地已有缓存时，后台刷新各项配置
        if (null != VoiceRepository.getInstance().getConfigFromLocal()) {
            // The refreshed value is dropped here and a failure is only logged, so one bad refresh
            // cannot fail the config check.
            VoiceRepository.getInstance().getConfigFromServer()
                .subscribe(Functions.emptyConsumer(), e -> { ServiceLocator.get(Logger.class).error(logTag, "getConfigFromServer exception", e); });
        }
        if (null != VoiceRepository.getInstance().getRoomConfigFromLocal()) {
            VoiceRepository.getInstance().getRoomConfigFromServer()
                .subscribe(Functions.emptyConsumer(), e -> { ServiceLocator.get(Logger.class).error(logTag, "getRoomConfigFromServer exception", e); });
        }
        if (null != MoLiaoRepository.getInstance().getDicsFromLocal()) {
            MoLiaoRepository.getInstance().getDicsFromServer()
                .subscribe(Functions.emptyConsumer(), e -> { ServiceLocator.get(Logger.class).error(logTag, "getDicsFromServer exception", e); });
        }
        if (null != MoLiaoRepository.getInstance().getMedalConfigFromLocal()) {
            MoLiaoRepository.getInstance().getMedalConfigFromServer()
                .subscribe(Functions.emptyConsumer(), e -> { ServiceLocator.get(Logger.class).error(logTag, "getMedalConfigFromServer exception", e); });
        }
        if (null != MoLiaoRepository.getInstance().getIntimacyLevelConfigFromLocal()) {
            MoLiaoRepository.getInstance().getIntimacyLevelConfigFromServer()
                .subscribe(Functions.emptyConsumer(), e -> { ServiceLocator.get(Logger.class).error(logTag, "getIntimacyLevelConfigFromServer exception", e); });
        }
        if (null != MoLiaoRepository.getInstance().getStickerSetsFromLocal()) {
            MoLiaoRepository.getInstance().getStickerSetsFromServer()
                .subscribe(Functions.emptyConsumer(), e -> { ServiceLocator.get(Logger.class).error(logTag, "getStickerSetsFromServer exception", e); });
        }
        if (null != MoLiaoRepository.getInstance().getFamilyLevelConfigFromLocal()) {
            MoLiaoRepository.getInstance().getFamilyLevelConfigFromServer()
                .subscribe(Functions.emptyConsumer(), e -> { ServiceLocator.get(Logger.class).error(logTag, "getFamilyLevelConfigFromServer exception", e); });
        }
        if (null != AutoGreetRepository.getInstance().getGreetConfigFromLocal()) {
            AutoGreetRepository.getInstance().getGreetConfigFromServer()
                .subscribe(Functions.emptyConsumer(), e -> { ServiceLocator.get(Logger.class).error(logTag, "getGreetConfigFromServer exception", e); });
        }
        // Configs with no local copy are loaded here rather than in the refresh pass above. The
        // combiner ignores all eight values and emits TRUE only after every source succeeds; the
        // zip fails on the first source error. Everything is subscribed on the io scheduler.
        return Single.zip(
            VoiceRepository.getInstance().getConfigPreferLocal(),
            VoiceRepository.getInstance().getRoomConfigPreferLocal(),
            MoLiaoRepository.getInstance().getDicsPreferLocal(),
            MoLiaoRepository.getInstance().getMedalConfigPreferLocal(),
            MoLiaoRepository.getInstance().getIntimacyLevelConfigPreferLocal(),
            MoLiaoRepository.getInstance().getStickerSetsPreferLocal(),
            MoLiaoRepository.getInstance().getFamilyLevelConfigPreferLocal(),
            AutoGreetRepository.getInstance().getGreetConfigPreferLocal(),
            (configBean, roomConfigBean, dicsBean, medalConfig, intimacyLevelConfig, stickerSetsBeans, familyLevelConfig, greetConfig) -> Boolean.TRUE)
            .subscribeOn(Schedulers.io());
    }

    @Override
    public Single doLogin() {
        // The inner result is observed on the main thread and passed to the outer emitter.
        // doFinally then releases the queue callback whether login succeeded, failed or was
        // disposed.
        return Single.<Boolean>create(emitter -> taskQueue.enqueue(runnable -> loginWithSelfInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(runnable::run)
                .subscribe(emitter::onSuccess, emitter::onError)))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single doLogout() {
        // Same queueing as doLogin, with logoutByImType as the inner work.
        return Single.<Boolean>create(emitter -> taskQueue.enqueue(runnable -> logoutByImType()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(runnable::run)
                .subscribe(emitter::onSuccess, emitter::onError)))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public final Single<Boolean> loginWithSelfInfo() {
        // Credentials are fetched from the server before every login. A fetch error fails the
        // login before either SDK is touched.
        return SelfRepository.getInstance().getSelfIMInfoFromServer()
                .flatMap(loginInfo -> loginByImType(loginInfo));
    }

    public final Single<Boolean> loginByImType(LoginInfoBean loginInfo) {
        // Only a key that fromKey maps to OPENIM selects OpenIM; every other result, including an
        // unmatched key, falls back to TUIKit.
        if (Provider.OPENIM == Provider.fromKey(loginInfo.getImType())) {
            return createOpenImLogin(loginInfo);
        } else {
            return createTUIKitLogin(loginInfo);
        }
    }

    public final Single<Boolean> createOpenImLogin(LoginInfoBean loginInfo) {
        return Single.<Boolean>create(emitter -> loginOpenIm(loginInfo, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public final Single<Boolean> createTUIKitLogin(LoginInfoBean loginInfo) {
        return Single.<Boolean>create(emitter -> loginTUIKit(loginInfo, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private void loginOpenIm(LoginInfoBean loginInfo, SingleEmitter<Boolean> emitter) {
        // The provider is recorded before getClient is used, and logoutByImType later reads this
        // same setting to choose the logout path.
        ProviderRegistry.setProvider(Provider.OPENIM);
        ImConfig config = buildSdkConfig();
        // The client is initialized on every OpenIM login, with a new ImEventHandler that routes
        // SDK events back to this module, before login is attempted.
        ProviderRegistry.getClient().init(
                com.blankj.utilcode.util.Utils.getApp(),
                config,
                new ImEventHandler(this));
        ProviderRegistry.getClient().login(loginInfo.getChatId(), loginInfo.getPassword(),
                new OpenImLoginCallback(this, emitter));
    }

    private void loginTUIKit(LoginInfoBean loginInfo, SingleEmitter<Boolean> emitter) {
        // This path never calls setProvider, so a later logout follows whichever provider was
        // recorded before.
        TUIKit.login(loginInfo.getChatId(), loginInfo.getPassword(),
                new TUIKitLoginCallback(this, emitter));
    }

    /**
     * Reads the locally stored config. Each missing piece, whether the whole config, timsdk or
     * server data, leaves the matching ImConfig fields at their defaults.
     */
    public final ImConfig buildSdkConfig() {
        ImConfig config = new ImConfig();
        LocalConfigBean localConfig = ServiceLocator.get(ConfigService.class).getLocalConfig();
        if (localConfig != null) {
            // ImConfig's names are misleading: logLevel is the SDK app id (ImSdkClient passes it to
            // initSDK), and userId / userSig carry the OpenIM API and WebSocket addresses.
            if (localConfig.getTimsdk() != null) {
                config.logLevel = localConfig.getTimsdk().getAppId();
            }
            DataBean serverData = localConfig.getServerConfig() != null
                    ? localConfig.getServerConfig().getData()
                    : null;
            if (serverData != null) {
                // 未配置 OpenIM 地址时，使用 API 服务器主机加默认端口
                config.userId = firstNonEmpty(serverData.getOpenImApiAddr(),
                        buildAddress("http", serverData.getApiServer(), 10002));
                config.userSig = firstNonEmpty(serverData.getOpenImWsAddr(),
                        buildAddress("ws", serverData.getApiServer(), 10001));
            }
        }
        return config;
    }

    /**
     * Null and empty both count as absent. The fallback is returned as it is, even when it is
     * null.
     */
    public static String firstNonEmpty(String preferred, String fallback) {
        if (preferred != null && !preferred.isEmpty()) {
            return preferred;
        }
        return fallback;
    }

    public static String buildAddress(String scheme, String url, int port) {
        try {
            // A null or malformed url throws here and ends in the catch, so callers get null
            // instead of an exception.
            URL parsed = new URL(url);
            return scheme + "://" + parsed.getHost() + ":" + port;
        } catch (Exception ignored) {
            return null;
        }
    }

    public final Single<Boolean> logoutByImType() {
        // The choice follows the provider recorded at the last OpenIM login, not fresh
        // credentials; any other value runs the TUIKit logout.
        if (ProviderRegistry.getProvider() == Provider.OPENIM) {
            return Single.<Boolean>create(emitter -> logoutOpenIm(emitter))
                    .subscribeOn(AndroidSchedulers.mainThread());
        } else {
            return Single.<Boolean>create(emitter -> logoutTUIKit(emitter))
                    .subscribeOn(AndroidSchedulers.mainThread());
        }
    }

    private void logoutOpenIm(SingleEmitter<Boolean> emitter) {
        ProviderRegistry.getClient().logout(new OpenImLogoutCallback(this, emitter));
    }

    private void logoutTUIKit(SingleEmitter<Boolean> emitter) {
        TUIKit.logout(new TUIKitLogoutCallback(this, emitter));
    }

    /**
     * Carries the SDK's numeric error code with the message. OpenIM login failures and TUIKit
     * logout failures other than 6014 use it, while TUIKit login failures raise a plain Exception
     * instead.
     */
    public static class LoginException extends Exception {
        public final int code;

        public LoginException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * All four static handlers just call onForceLogout: reason 2 for forced offline and kicks,
     * reason 1 for signature expiry from either SDK.
     */
    public static void handleForceOffline(ImLoginModule module, int forceLogoutReason) {
        module.onForceLogout(forceLogoutReason);
    }

    public static void handleUserSigExpired(ImLoginModule module, int forceLogoutReason) {
        module.onForceLogout(forceLogoutReason);
    }

    public static void handleKickedOffline(ImLoginModule module, int forceLogoutReason) {
        module.onForceLogout(forceLogoutReason);
    }

    public static void handleUserSigExpiredFromIm(ImLoginModule module, int forceLogoutReason) {
        module.onForceLogout(forceLogoutReason);
    }

}
