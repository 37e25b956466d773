/*
 * Central repository for app-wide configuration and common account actions, used as one lazily
 * created singleton. Its constructor subscribes to the event buses of five config proxies, and it
 * re-posts api, privilege and server config change events on its own bus. The api, privilege,
 * level and charm-level configs each use a local read, a server fetch that stores its result in
 * the proxy, and a prefer-local read that uses the cache when it can. checkConfig loads all four
 * and then runs every module's own check. checkVersion refreshes the server config, merges a
 * throttled app-config sync into it, and emits update info only when the server build is newer.
 */
package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.centralhub.services.config.beans.DataBean;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.BaseModule;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.http.DownloadResponseBody;
import com.evdarex.datacenter.http.HttpMethods;
import com.evdarex.datacenter.http.modules.base.base.common.Api;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CloseStateBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.LoginParam;
import com.evdarex.datacenter.http.modules.base.base.common.beans.SmsTzBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.TieBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.WxPriceBean;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.AppConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.datacenter.proxy.ApiConfigProxy;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.CharmLevelConfigProxy;
import com.evdarex.datacenter.proxy.CityConfigProxy;
import com.evdarex.datacenter.proxy.LevelConfigProxy;
import com.evdarex.datacenter.proxy.PrivilegeConfigProxy;
import com.evdarex.datacenter.proxy.ProvinceCityProxy;
import com.evdarex.datacenter.proxy.ServerConfigProxy;
import com.evdarex.datacenter.proxy.TeenProxy;
import com.evdarex.datacenter.proxy.beans.CityConfig;
import com.evdarex.datacenter.proxy.beans.ProvinceCityBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.utils.ConfigUtil;
import com.evdarex.datacenter.utils.FileUtil;

import app.error2.Downloader;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import app.media.result.Optional;

import service.ServiceLocator;

import config.ConfigService;

import org.greenrobot.eventbus.Subscribe;

/**
 * getEventBus() is inherited from BaseRepository; the change handlers re-post to that bus so
 * callers can listen in one place.
 */
public class CommonRepository extends BaseRepository {
    private static final String TAG = "CommonRepository";
    /**
     * Throttle window for syncCoreAppConfigSilently: calls at t=0 and t=4000 ms start one sync,
     * and a call at t=12000 ms starts another.
     */
    private static final long MIN_CORE_SYNC_INTERVAL_MS = 10_000L;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile CommonRepository sInstance;

    /**
     * Starts at 0, so the first sync always passes the throttle because the current time is far
     * above 10 seconds.
     */
    private volatile long mLastCoreSyncAt;

    /**
     * Runs once through getInstance, so this repository is registered with each proxy bus exactly
     * once.
     */
    private CommonRepository() {
        ServerConfigProxy.getInstance()
                .getEventBus()
                .register(this);
        ApiConfigProxy.getInstance()
                .getEventBus()
                .register(this);
        PrivilegeConfigProxy.getInstance()
                .getEventBus()
                .register(this);
        LevelConfigProxy.getInstance()
                .getEventBus()
                .register(this);
        CharmLevelConfigProxy.getInstance()
                .getEventBus()
                .register(this);
    }

    /**
     * Double-checked locking: the unsynchronized check avoids locking after creation, and the
     * second check stops two racing threads from both constructing.
     */
    public static CommonRepository getInstance() {
        if (sInstance == null) {
            synchronized (CommonRepository.class) {
                if (sInstance == null) {
                    sInstance = new CommonRepository();
                }
            }
        }
        return sInstance;
    }

    @SuppressLint("CheckResult")
    private Single<Boolean> checkConfigCommon() {
        if (ApiConfigProxy.getInstance().getData() != null) {
            getApiConfigFromServer().subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "getApiConfig exception", throwable));
        }
        if (PrivilegeConfigProxy.getInstance().getData() != null) {
            getPrivilegeConfigFromServer().subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "getPrivilegeConfigFromServer exception", throwable));
        }
        if (LevelConfigProxy.getInstance().getData() != null) {
            getLevelConfigFromServer().subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "getLevelConfigFromServer exception", throwable));
        }
        if (CharmLevelConfigProxy.getInstance().getData() != null) {
            getCharmLevelConfigFromServer().subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "getCharmLevelConfigFromServer exception", throwable));
        }
        return Single.zip(
                getApiConfigPreferLocal(),
                getPrivilegeConfigPreferLocal(),
                getLevelConfigPreferLocal(),
                getCharmLevelConfigPreferLocal(),
                (apiConfig, privilegeConfig, levelConfig, charmLevelConfig) -> true
        )
                .subscribeOn(Schedulers.io());
    }

    public Single<Optional> activate() {
        return Api.activate();
    }

    /**
     * Order matters: the flag is stored before the event is posted, so listeners that query
     * isPrivacyAgreed already see true. Third-party initialisation runs last.
     */
    public void agreePrivacy() {
        AppProxy.getInstance().setPrivacyAgreed(true);
        getEventBus().post(new PrivacyAgreedEvent());
        DataCenter.getInstance().initThirdAfterPrivacyAgreed(null);
    }

    /**
     * Runs checkConfigCommon first, then every module's doCheckConfig. A null or empty module list
     * gives true straight away.
     */
    public Single<Boolean> checkConfig() {
        return checkConfigCommon()
                .flatMap(ready -> {
                    List<BaseModule> modules = DataCenter.getInstance().getModules();
                    if (modules == null || modules.size() == 0) {
                        return Single.just(true);
                    }
                    // Combine every module's config check into a single result
                    Single<Boolean> single = null;
                    for (BaseModule module : modules){
                        if (single == null) {
                            single = module.doCheckConfig();
                        } else {
                            single = single.zipWith(module.doCheckConfig(), (result, moduleResult) -> true);
                        }
                    }
                    return single;
                });
    }

    /**
     * Returns a nested Single: the outer one gives the server config, and the caller must
     * subscribe to the inner one to run the update check. The base URL is set from the cached
     * config first, and a failed server fetch falls back to that same cached config.
     */
    public Single<Single<Optional>> checkVersion(ConfigService configService) {
        ServerConfigBean preLoadConfig = ServerConfigProxy.getInstance().getData();
        HttpMethods.getInstance()
                .setBaseUrl(preLoadConfig.getData().getApiServer());
        return getServerConfigFromServer(configService)
                .onErrorReturn(throwable -> preLoadConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .map(configBean -> {
                    // After a successful fetch, getServerConfigFromServer has just run the sync,
                    // so this call is normally skipped by the 10-second throttle. It matters
                    // mainly on the fallback path.
                    syncCoreAppConfigSilently();
                    String updateUrl = configBean.getData().getUpdateUrl();
                    String updateHost = configBean.getData().getUpdateHost();
                    SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                    String api;
                    if (info != null){
                        // The update address is host plus path, with the user id added as a query
                        // parameter when local self info exists, for example host + path +
                        // "?userId=42".
                        api = updateHost + updateUrl + "?userId=" + info.getUserId();
                    }else {
                        api = updateHost + updateUrl;
                    }
                    return getUpdateConfig(api, configService)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> HttpMethods.getInstance().setBaseUrl(configBean.getData().getApiServer()))
                            .<Optional>map(androidBean -> {
                                if (androidBean == null) {
                                    Log.d("版本", "获得的版本信息为空！");
                                    return Optional.empty();
                                }
                                Log.d("版本对比", "本地:" + AppUtils.getAppVersionCode() + " 线上:" + androidBean.getVersionCode());
                                // Only a strictly higher server version code yields a value: local
                                // 120 against remote 125 gives the bean, while equal or lower
                                // gives empty.
                                if (AppUtils.getAppVersionCode() < androidBean.getVersionCode()) {
                                    return Optional.of(androidBean);
                                } else {
                                    Log.d("版本", "获得的版本信息为空！");
                                    return Optional.empty();
                                }
                            })
                            .onErrorReturn(throwable -> Optional.empty());
                });
    }

    /**
     * Returns true when teen mode is already off. When the password matches, it clears the stored
     * password, which turns teen mode off; a wrong password returns false and leaves it on.
     */
    public boolean closeTeen(String password) {
        if (!isTeenOpen()) {
            return true;
        }
        if (password.equals(TeenProxy.getInstance().getPassword())) {
            TeenProxy.getInstance().setPassword(null);
            return true;
        }
        return false;
    }

    /**
     * Adapts the Downloader callbacks to a Single that emits the local file path. Progress goes to
     * the optional listener until the subscriber disposes, and the download starts on the main
     * thread.
     */
    public Single<String> downloadApp(String url, DownloadResponseBody.Listener listener) {
        return Single.<String>create(emitter -> {
            ServiceLocator
                    .get(Downloader.class)
                    .download(url, 6, false, (downloader, progress, total) -> {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        if (listener != null) {
                            listener.onResponseProgress(progress, total);
                        }
                    }, new Downloader.DownloadCallback() {
                        @Override
                        public void onError(Downloader downloader, Throwable throwable) {
                            emitter.onError(throwable);
                        }

                        @Override
                        public void onSuccess(Downloader downloader, String path) {
                            emitter.onSuccess(path);
                        }
                    });
        })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public ConfigBean getApiConfigFromLocal() {
        return ApiConfigProxy.getInstance().getData();
    }

    /**
     * The result is stored in the proxy on the main thread before it is passed on, so later local
     * reads see it.
     */
    public Single<ConfigBean> getApiConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.getConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .map(res -> {
                    ApiConfigProxy.getInstance().setData(res);
                    return res;
                });
    }

    /**
     * With a cached value this emits it at once without a network call; otherwise it does the
     * server fetch, which also fills the cache.
     */
    public Single<ConfigBean> getApiConfigPreferLocal() {
        ConfigBean data = getApiConfigFromLocal();
        if (data == null) {
            return getApiConfigFromServer();
        } else {
            return Single.just(data);
        }
    }

    public Single<BannersBean> getBanners(int type){
        return Api.banners(type);
    }

    public Single<CaptchaBean> getCaptcha(){
        return Api.getCaptcha();
    }

    public com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean getCharmLevelConfigFromLocal() {
        return CharmLevelConfigProxy.getInstance().getData();
    }

    /**
     * Same fetch-and-store pattern as the api config, using the charm-level endpoint and proxy.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean> getCharmLevelConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.Api.configs()
                .observeOn(AndroidSchedulers.mainThread())
                .map(res -> {
                    CharmLevelConfigProxy.getInstance().setData(res);
                    return res;
                });
    }

    /**
     * Cache first, server fetch only when the proxy holds nothing.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean> getCharmLevelConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean data = getCharmLevelConfigFromLocal();
        if (data == null) {
            return getCharmLevelConfigFromServer();
        } else {
            return Single.just(data);
        }
    }

    public CityConfig getCityConfigFromLocal() {
        return CityConfigProxy.getInstance().getData();
    }

    public com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean getLevelConfigFromLocal() {
        return LevelConfigProxy.getInstance().getData();
    }

    /**
     * Fetches level configs and stores them in LevelConfigProxy on the main thread before
     * emitting.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean> getLevelConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.level.Api.configs()
                .observeOn(AndroidSchedulers.mainThread())
                .map(res -> {
                    LevelConfigProxy.getInstance().setData(res);
                    return res;
                });
    }

    /**
     * Cache first, server fetch only when the proxy holds nothing.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean> getLevelConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean data = getLevelConfigFromLocal();
        if (data == null) {
            return getLevelConfigFromServer();
        } else {
            return Single.just(data);
        }
    }

    public Single<LocalConfigBean> getLocalConfigBeanFromServer(){
        return com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.getLocalConfig();
    }

    public ConfigsBean getPrivilegeConfigFromLocal() {
        return PrivilegeConfigProxy.getInstance().getData();
    }

    /**
     * Unlike the other config fetches there is no observeOn here, so the proxy is written on
     * whatever thread the API call emits on.
     */
    public Single<ConfigsBean> getPrivilegeConfigFromServer() {
        return com.evdarex.datacenter.http.modules.base.user.privilege.Api.configs()
                .map(res -> {
                    PrivilegeConfigProxy.getInstance().setData(res);
                    return res;
                });
    }

    /**
     * Cache first, server fetch only when the proxy holds nothing.
     */
    public Single<ConfigsBean> getPrivilegeConfigPreferLocal() {
        ConfigsBean data = getPrivilegeConfigFromLocal();
        if (data == null) {
            return getPrivilegeConfigFromServer();
        } else {
            return Single.just(data);
        }
    }

    public List<ProvinceCityBean> getProvinceCity() {
        return ProvinceCityProxy.getInstance().getData();
    }

    public ServerConfigBean getServerConfigFromLocal() {
        return ServerConfigProxy.getInstance().getData();
    }

    /**
     * The new config is stored before the sync starts, so the app-config overlay applied later is
     * merged onto this fresh copy rather than the old one.
     */
    public Single<ServerConfigBean> getServerConfigFromServer(ConfigService configService) {
        return com.evdarex.datacenter.http.modules.Api.getServerConfig(configService)
                .observeOn(AndroidSchedulers.mainThread())
                .map(res -> {
                    ServerConfigProxy.getInstance().setData(res);
                    syncCoreAppConfigSilently();
                    return res;
                });
    }

    public long getServerTime() {
        return HttpMethods.getInstance().getServerTime();
    }

    public Single<SmsTzBean> getSmsNotificationConfig(){
        return Api.getSmsNotificationConfig();
    }

    public Single<TieBean> getTieConfig(){
        return Api.getTieConfig();
    }

    /**
     * Only moves delivery to the main thread; the map passes each value through unchanged.
     */
    public Single<AndroidBean> getUpdateConfig(String api,ConfigService configService) {
        return com.evdarex.datacenter.http.modules.Api.getUpdateConfig(api, configService)
                .observeOn(AndroidSchedulers.mainThread())
                .map(res -> res);
    }

    public Single<CloseStateBean> getUserCloseState(LoginParam loginParam){
        return Api.getUserCloseState(loginParam);
    }

    /**
     * Sends the package name and the channel code from the locally loaded config along with the
     * phone number, type and captcha data.
     */
    public Single<VerifyBean> getVerify(String mobile, String type, String captchaArgs) {
        return com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.getVerify(ConfigUtil.PACKAGE_NAME, mobile, type, captchaArgs, ServiceLocator.get(ConfigService.class).getLocalConfig().getChannelCode());
    }

    public Single<WxPriceBean> getWxPriceConfig(){
        return Api.getWxPriceConfig();
    }

    /**
     * Sets file permissions, then installs at once if the app is in the foreground and emits true.
     */
    public Single<Boolean> installApp(String path) {
        FileUtil.chmod(644, path);
        if (AppUtils.isAppForeground()) {
            AppUtils.installApp(path);
            return Single.just(true);
        } else {
            // Wait until the app returns to the foreground before installing
            return Single.<Boolean>create(emitter -> {
                Utils.OnAppStatusChangedListener listener = new Utils.OnAppStatusChangedListener() {
                    @Override
                    public void onForeground(Activity activity) {
                        AppUtils.unregisterAppStatusChangedListener(this);
                        AppUtils.installApp(path);
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onBackground(Activity activity) {

                    }
                };
                AppUtils.registerAppStatusChangedListener(listener);
                emitter.setCancellable(() -> AppUtils.unregisterAppStatusChangedListener(listener));
            })
                    .subscribeOn(AndroidSchedulers.mainThread());
        }
    }

    public boolean isPrivacyAgreed() {
        return AppProxy.getInstance().isPrivacyAgreed();
    }

    /**
     * A stored password is what marks teen mode as on; null means off.
     */
    public boolean isTeenOpen() {
        return TeenProxy.getInstance().getPassword() != null;
    }

    /**
     * Relays the proxy's event to this repository's own bus; the next two handlers do the same for
     * their event types.
     */
    @Subscribe
    public void onApiConfigChanged(ApiConfigChangedEvent e) {
        getEventBus().post(e);
    }

    @Subscribe
    public void onPrivilegeConfigChanged(PrivilegeConfigChangedEvent e) {
        getEventBus().post(e);
    }

    @Subscribe
    public void onServerConfigChanged(ServerConfigChangedEvent e) {
        getEventBus().post(e);
    }

    /**
     * Refuses and returns false while teen mode is on, so an existing password cannot be
     * overwritten without closeTeen.
     */
    public boolean openTeen(String password) {
        if (isTeenOpen()) {
            return false;
        }
        TeenProxy.getInstance().setPassword(password);
        return true;
    }

    public Single<SmsTzBean> sendSmsNotificationConfig(Long templateId){
        return Api.sendSmsNotificationConfig(templateId);
    }

    /**
     * The timestamp is written before the request, so a failed request still counts toward the
     * 10-second window. Each sync that is not skipped also refreshes signed resources.
     */
    @SuppressLint("CheckResult")
    public void syncCoreAppConfigSilently() {
        long now = System.currentTimeMillis();
        // Skip if the last sync happened within the minimum interval
        if (now - mLastCoreSyncAt < MIN_CORE_SYNC_INTERVAL_MS) {
            return;
        }
        mLastCoreSyncAt = now;
        com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.getAppConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // An empty result leaves the stored server config unchanged.
                    if (res.isPresent()) {
                        applyAppConfigToServerConfig((AppConfigBean) res.get());
                    }
                }, throwable -> Log.w(TAG, "getAppConfig exception", throwable));
        com.evdarex.datacenter.repository.SignedResourcesRepository.getInstance().refreshSilently();
    }

    /**
     * Does nothing when there is no stored server config or it has no data. Otherwise it builds a
     * merged copy and stores a new ServerConfigBean in its place.
     */
    private void applyAppConfigToServerConfig(com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.AppConfigBean appConfig) {
        ServerConfigBean current = ServerConfigProxy.getInstance().getData();
        if (current == null || current.getData() == null) {
            return;
        }
        // Copy the current data through Gson before overriding fields from the app config
        DataBean data = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(current.getData()), DataBean.class);
        // Each non-null app-config field overrides the stored one, and null fields keep the
        // existing value.
        if (appConfig.getShareUrl() != null) { data.setShareUrl(appConfig.getShareUrl()); }
        if (appConfig.getShareIcon() != null) { data.setShareIcon(appConfig.getShareIcon()); }
        if (appConfig.getSensitiveWords() != null) { data.setSensitiveWords(appConfig.getSensitiveWords()); }
        if (appConfig.getQuickWords() != null) { data.setQuickWords(appConfig.getQuickWords()); }
        if (appConfig.getUserAgreement() != null) { data.setUserAgreement(appConfig.getUserAgreement()); }
        if (appConfig.getPrivacyPolicy() != null) { data.setPrivacyPolicy(appConfig.getPrivacyPolicy()); }
        if (appConfig.getLevelExplain() != null) { data.setLevelExplain(appConfig.getLevelExplain()); }
        if (appConfig.getSmallWorldNorm() != null) { data.setSmallWorldNorm(appConfig.getSmallWorldNorm()); }
        if (appConfig.getFaq() != null) { data.setFaq(appConfig.getFaq()); }
        if (appConfig.getCivilizedConvention() != null) { data.setCivilizedConvention(appConfig.getCivilizedConvention()); }
        if (appConfig.getVipAgreement() != null) { data.setVipAgreement(appConfig.getVipAgreement()); }
        if (appConfig.getUserCloseAgreement() != null) { data.setUserCloseAgreement(appConfig.getUserCloseAgreement()); }
        if (appConfig.getGuidePage() != null) { data.setGuidePage(appConfig.getGuidePage()); }
        if (appConfig.getHelpUrl() != null) { data.setHelpUrl(appConfig.getHelpUrl()); }
        if (appConfig.getFamilyIntroUrl() != null) { data.setFamilyIntroUrl(appConfig.getFamilyIntroUrl()); }
        if (appConfig.getWechatTips() != null) { data.setWechatTips(appConfig.getWechatTips()); }
        if (appConfig.getWechatNumber() != null) { data.setWechatNumber(appConfig.getWechatNumber()); }
        // The one field copied without a check, so it always takes the app config's value.
        data.setIntimacyLimit(appConfig.getIntimacyLimit());
        // Only positive values replace the stored one, so 0 or a negative value keeps the existing
        // setting.
        if (appConfig.getConversationETh() > 0) { data.setConversationETh(appConfig.getConversationETh()); }
        if (appConfig.getDyResource() != null) { data.setDyResource(appConfig.getDyResource()); }
        if (appConfig.getAnchorTask() != null) { data.setAnchorTask(appConfig.getAnchorTask()); }
        if (appConfig.getImQuickWords() != null) { data.setImQuickWords(appConfig.getImQuickWords()); }
        // The string is parsed case-insensitively: "TRUE" gives true, while "yes" or "1" gives
        // false.
        if (appConfig.getForceAvatar() != null) { data.setForceAvatar(Boolean.parseBoolean(appConfig.getForceAvatar())); }
        if (appConfig.getConversationET() != null) { data.setConversationET(appConfig.getConversationET()); }
        if (appConfig.getUpdateHost() != null) { data.setUpdateHost(appConfig.getUpdateHost()); }
        if (appConfig.getUpdateUrl() != null) { data.setUpdateUrl(appConfig.getUpdateUrl()); }
        if (appConfig.getVersion() != null) { data.setVersion(appConfig.getVersion()); }
        // The new bean carries only the merged data; nothing else from the old ServerConfigBean is
        // copied across.
        ServerConfigBean updated = new ServerConfigBean();
        updated.setData(data);
        ServerConfigProxy.getInstance().setData(updated);
    }


}
