/*
 * Sets up Bugly crash reporting, waiting for privacy consent when it has not yet been given, and
 * forwards user ids and caught exceptions to it. The constructor either initializes at once or
 * registers on the shared EventBus and waits for a PrivacyAgreedEvent. Initialization configures
 * Bugly from the local config. It then gathers four device identifiers asynchronously and stores
 * the non-empty ones as Bugly user data.
 */
package app.bootstrap;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.bugly.crashreport.CrashReport;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import app.error2.CrashReporting;
import app.error2.DeviceIdProvider;
import app.error2.TransferCallback;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import config.ConfigService;
import service.ServiceLocator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 错误报告服务
 * 
 * 执行异常的初始化和构建用户关联异常
 * 
 */
public class CrashReporter implements CrashReporting {
    public static CrashReporter instance;

    public CrashReporter() {
        // Without prior consent nothing is initialized here; onPrivacyAgreed runs the same method
        // later, on the main thread.
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            initThirdAfterPrivacyAgreed();
        } else {
            CommonRepository.getInstance().getEventBus().register(this);
        }
    }

    public static CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    /**
     * saveDeviceIds reads this array by index in the order oaid, imei, androidId, mac, so both
     * methods must change together.
     */
    public static Object[] packIds(String oaid, String imei, String androidId, String mac) {
        return new Object[]{oaid, imei, androidId, mac};
    }

    private void saveDeviceIds(Object[] ids) {
        String oaid = (String) ids[0];
        String imei = (String) ids[1];
        String androidId = (String) ids[2];
        String mac = (String) ids[3];
        // Empty values are skipped, including the empty strings substituted for failed lookups.
        if(!TextUtils.isEmpty(oaid)) {
            putUserData("OAID", oaid);
        }
        if(!TextUtils.isEmpty(imei)) {
            putUserData("IMEI", imei);
        }
        if(!TextUtils.isEmpty(androidId)) {
            putUserData("AndroidId", androidId);
        }
        if(!TextUtils.isEmpty(mac)) {
            putUserData("MAC", mac);
        }
    }

    @Override
    public void setUserId(String userId) {
        CrashReport.setUserId(userId);
    }

    @Override
    public void reportError(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    /**
     * 用户点击同意隐私协议后才能调用
     */
    public final void initThirdAfterPrivacyAgreed() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(Utils.getApp());
        strategy.setDeviceID(DeviceUtils.getUniqueDeviceId());
        strategy.setDeviceModel(DeviceUtils.getModel());
        Log.d("异常初始化", "initThirdAfterPrivacyAgreed:");
        try{
            LocalConfigBean configBean = ServiceLocator.get(ConfigService.class).getLocalConfig();
            // With no local config Bugly is not initialized; otherwise it uses the channel code
            // and the config's Bugly app id, with debug mode off.
            if (configBean != null) {
                strategy.setAppChannel(configBean.getChannelCode());
                CrashReport.initCrashReport(Utils.getApp().getApplicationContext(), configBean.getBugly().getAppId(), false, strategy);
            }
            Log.d("异常初始化", "初始化完成");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        DeviceIdProvider deviceIdProvider = ServiceLocator.get(DeviceIdProvider.class);
        // Registers the default provider if none is set.
        if (deviceIdProvider == null) {
            ServiceLocator.register(DeviceIdProvider.class, DeviceIdProviderImpl.getInstance());
            deviceIdProvider = ServiceLocator.get(DeviceIdProvider.class);
        }
        // Each identifier's error becomes an empty string, so one failure cannot fail the zip. The
        // TransferCallback is looked up when subscribe runs, not when an error arrives.
        Single.zip(
                deviceIdProvider.getOAID().onErrorReturnItem(""),
                deviceIdProvider.getImei().onErrorReturnItem(""),
                deviceIdProvider.getAndroidId().onErrorReturnItem(""),
                deviceIdProvider.getMac().onErrorReturnItem(""),
                CrashReporter::packIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::saveDeviceIds,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    public void putUserData(String key, String value) {
        CrashReport.putUserData(Utils.getApp(), key, value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        // Each delivered event repeats the full initialization.
        initThirdAfterPrivacyAgreed();
    }
}
