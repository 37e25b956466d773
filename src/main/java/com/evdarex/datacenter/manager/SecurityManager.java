/*
 * Starts the WatchMan security SDK once the user has agreed to the privacy terms, and on request
 * fetches a token from it and posts it to the verify API. If agreement is still pending, the
 * constructor subscribes to PrivacyAgreedEvent and initialization waits for it. Token requests are
 * ignored until initialization has reported success. Failed initialization is retried on the main
 * thread with a growing delay.
 */
package com.evdarex.datacenter.manager;

import android.annotation.SuppressLint;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.netease.mobsec.WatchMan;
import com.netease.mobsec.WatchManConf;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.cheating.Api;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import config.ConfigService;

import io.reactivex.internal.functions.Functions;

import service.ServiceLocator;

import org.greenrobot.eventbus.ThreadMode;

import app.error2.Logger;

import utils.MainThreadHelper;
import strings.StringUtils;

import org.greenrobot.eventbus.Subscribe;

public class SecurityManager {
    private static final String TAG = "SecurityManager";
    private static SecurityManager sInstance;
    /**
     * Set on the main thread only after the SDK reports code 200; gates token requests.
     */
    private boolean isInitSuccess = false;
    /**
     * Counts retries up to 6 and serves as the backoff exponent for the next attempt.
     */
    private int mRetryTime = 0;

    private SecurityManager() {
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            initThirdAfterPrivacyAgreed();
        } else {
            // Subscribes to the agreement event only while agreement is still pending.
            CommonRepository.getInstance().getEventBus().register(this);
        }

        // Always subscribes to token events, whatever the privacy state.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static SecurityManager getInstance() {
        if (sInstance == null) {
            sInstance = new SecurityManager();
        }
        return sInstance;
    }

    private void initThirdAfterPrivacyAgreed() {
        LocalConfigBean localConfig = ServiceLocator.get(ConfigService.class).getLocalConfig();
        WatchManConf watchManConf = new WatchManConf();
        watchManConf.setCollectApk(true);
        watchManConf.setCollectSensor(false);
        watchManConf.setChannel(localConfig.getChannelCode());
        // 初始化SDK
        initWatchMan(localConfig.getNeteaseMobSec().getProductNumber(), watchManConf);
    }

    private void initWatchMan(String productNumber, WatchManConf watchManConf) {
        // An empty product number in the local config means the SDK is not used, so no init and no
        // retry happen.
        if (StringUtils.isEmpty(productNumber)) {
            Log.i(TAG, "未启用云盾");
            return;
        }
        // The SDK callback is moved onto the main thread, so isInitSuccess and mRetryTime are only
        // changed there.
        WatchMan.init(Utils.getApp(), productNumber, watchManConf, (code, msg) -> MainThreadHelper.runOnMainThreadDelayed(() -> {
            ServiceLocator.get(Logger.class).info(TAG, "NeteaseMobSec init OnResult, code = " + code + " msg = " + msg);
            if (code == 200) {
                isInitSuccess = true;
                return;
            }
            // The next attempt waits 1000 * 2^mRetryTime ms: 2000 ms after the first failure, then
            // 4000, reaching 64000 ms once the counter hits 6, where it stays.
            if (mRetryTime < 6) {
                mRetryTime++;
            }
            MainThreadHelper.runOnMainThreadDelayed(() -> initWatchMan(productNumber, watchManConf), (long) (1000 * Math.pow(2, mRetryTime)));
        }, 0));
    }

    /**
     * 同意协议准备初始化其他第三方
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        initThirdAfterPrivacyAgreed();
    }

    /**
     * 上报安全token
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onReportSecurityTokenEvent(ReportSecurityTokenEvent event) {
        if (!isInitSuccess) {
            return;
        }
        // The SDK gets a timeout argument of 3000; the token is then sent on the main thread with
        // the event's bizId, its result ignored and errors only logged.
        WatchMan.getTokenAsync(3000, (code, msg, token) -> {
            ServiceLocator.get(Logger.class).info(TAG, "NeteaseMobSec getTokenAsync OnResult, code = " + code + " msg = " + msg);
            // 上报token
            MainThreadHelper.runOnMainThread(() -> {
                Api.verify(event.getBizId(), token).subscribe(Functions.emptyConsumer(),
                        (e) -> Log.e(TAG, "ClientVerify exception", e));
            });
        });
    }
}
