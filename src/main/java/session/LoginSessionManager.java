/*
 * Keeps one shared session object that ties login to the IM SDK's offline push.
 * initOnPrivacyAgreed runs initPushCallbacks at once if privacy is already agreed, or else
 * subscribes and waits for PrivacyAgreedEvent to do it. initPushCallbacks starts ConfigService,
 * forwards app foreground and background switches to the offline push manager, and subscribes to
 * login events on the verify repository's bus. On login, the push config is sent only once callers
 * have set pushToken and businessId and the IM login status is 1.
 */
package session;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.ThreadMode;

import config.ConfigService;
import org.greenrobot.eventbus.Subscribe;
import app.error2.Logger;
import service.ServiceLocator;

public class LoginSessionManager {

    /**
     * Log tag shared by every Logger call in this class through getTagName.
     */
    public static final String tagName = "a";

    /**
     * The value -1 means no business ID yet, and applyOfflinePushConfig does nothing while it
     * stays -1.
     */
    public int businessId = -1;
    /**
     * Set by callers; an empty or null token also blocks applyOfflinePushConfig.
     */
    public String pushToken;
    public static LoginSessionManager instance = null;
    /**
     * Defaults to false, so fetchSelfUserInfo returns at once until a caller sets it.
     */
    public boolean needUserInfo;

    public static String getTagName() {
        return tagName;
    }


    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static LoginSessionManager getInstance() {
        if (instance == null) {
            instance = new LoginSessionManager();
        }
        return instance;
    }

    public void initOnPrivacyAgreed() {


        // Either path ends in initPushCallbacks; the else branch defers it until onPrivacyAgreed
        // receives the event.
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            /// 隐私已经同意，注册Push相关回调
            initPushCallbacks();
        } else {
            /// 隐私尚未同意，等待同意后注册Push相关回调
            CommonRepository.getInstance()
                    .getEventBus()
                    .register(this);
        }
    }


    /**
     * 可疑设备
     */
    public boolean isSuspiciousDevice() {
        // True if any one check holds, and evaluation stops at the first true result.
        return DeviceUtils.isDeviceRooted()
                || DeviceUtils.isEmulator()
                || DeviceUtils.isAdbEnabled();
    }

    public final void applyOfflinePushConfig() {
        // All three must hold, or the call silently returns. For example, a token that is set,
        // businessId 5 and login status 1 sends the config, while businessId -1 sends nothing.
        if (!TextUtils.isEmpty(pushToken) && businessId != -1 && V2TIMManager.getInstance().getLoginStatus() == 1) {

            V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(businessId, pushToken);

            // This call is asynchronous; success and failure are only logged, and nothing is
            // retried or stored.
            V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    ServiceLocator.get(Logger.class)
                            .v(LoginSessionManager.getTagName(), "V2TIMManager setOfflinePushConfig success.");
                }

                @Override
                public void onError(int code, String desc) {
                    ServiceLocator.get(Logger.class)
                            .error(LoginSessionManager.getTagName(), "setOfflinePushConfig失败，错误码：" + code + ",错误信息：" + desc);
                }
            });
        }
    }


    public final void fetchSelfUserInfo() {

        if (!needUserInfo) {
            return;
        }

        final TUser curUser =
                SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // No locally stored user means there is nothing more to do.
        if (curUser == null) {


            return;
        }
        curUser.getUserId();
    }

    public final void initPushCallbacks() {
        // Runs before the listeners are registered, so ConfigService is initialized before any
        // app-status callback can fire.
        ServiceLocator.get(ConfigService.class).init();

        /// 注册前后台切换回调
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onBackground(Activity activity) {
                /// 上报给IMSDK，切换到后台
                V2TIMManager.getOfflinePushManager().doBackground(
                        0, new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(int code, String desc) {
                                ServiceLocator.get(Logger.class)
                                        .error(getTagName(), "doBackground失败，错误码：" + code + ",错误信息：" + desc);
                            }
                        });
            }

            @Override
            public void onForeground(Activity activity) {
                /// 上报给IMSDK，切换到前台
                V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ServiceLocator.get(Logger.class)
                                .error(getTagName(), "doForeground失败，错误码：" + code + ",错误信息：" + desc);
                        "not login".equals(desc);
                    }
                });
            }
        });

        // Without this registration, onLogin and onLogout would never be delivered.
        VerifyRepository.getInstance()
                .getEventBus()
                .register(this);

    }

    /**
     * 登录事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Runs on the main thread per the subscription, and the user-info step happens before the
        // push config is applied.
        fetchSelfUserInfo();

        applyOfflinePushConfig();
    }


    /**
     * 登出事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
    }

    /**
     * Delivered through the bus registered in initOnPrivacyAgreed when privacy was not yet agreed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        /// 隐私已经同意，注册Push相关回调
        initPushCallbacks();
    }
}
