/*
 * Drives the app's login paths and the screens that follow them. Each public login method pauses
 * the Playable service and runs a VerifyRepository request. The request uses a phone password, a
 * verification code, a stored token, a given token, profile fields, or third-party credentials.
 * Playable is restarted when the chain ends, and AutoDispose ends each chain at the caller's
 * ON_DESTROY. Results meet in onLoginSuccess, which picks youth mode or the main screen, and in
 * onLoginFailed, which routes by error type. Phone logins and loginByWeChat first pass through
 * checkStateAndLogin, which can stop at an account-closing dialog.
 */
package com.evdarex.sliao.manager;

import com.uber.autodispose.AutoDispose;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.error2.Playable;
import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import app.third.ThirdPartyManager;
import app.util2.NumberFormatter;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.LoginParam;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.LoginForbiddenDialog;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;

import json.JsonUtils;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class LoginManager {
    /**
     * Registering here means the shared instance receives LogoutEvent from the first getInstance
     * call on; nothing in this class unregisters it.
     */
    private LoginManager() {
        VerifyRepository.getInstance()
                .getEventBus()
                .register(this);
    }

    private static LoginManager sInstance;

    /**
     * Lazily creates the shared instance on the first call; later calls return the same object.
     */
    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * Logs in with the given token through loginByDypns and skips the account-closing check that
     * the phone logins run; success is reported as an existing account.
     */
    public void loginByDpns(LifecycleOwner owner, String token) {
        // Playback stays paused for the whole request; the matching start is in doFinally, so it
        // runs on success, on error, and on disposal at ON_DESTROY.
        ServiceLocator.get(Playable.class).stop();
        VerifyRepository.getInstance()
                .loginByDypns(token)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    ServiceLocator.get(Playable.class).start();
                })

                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> onLoginSuccess(false), this::onLoginFailed);
    }


    /**
     * Sends the profile fields together with the token; this is the only path that reports success
     * with isRegister true.
     */
    public void loginByFirstSetUserInfo(LifecycleOwner owner, String nickname, Integer sex, String avatar, String birthday_p, String birthday_c,
                                        Long birthday, String title, Integer age, String token) {
        ServiceLocator.get(Playable.class).stop();

        VerifyRepository.getInstance()
                .loginByFirstSetUserInfo(nickname, sex, avatar, birthday_p, birthday_c, birthday, title, age, token)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> ServiceLocator.get(Playable.class).start())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> onLoginSuccess(true), this::onLoginFailed);
    }

    public void loginByPhone(LifecycleOwner owner, String phone, String pwd) {
        ServiceLocator.get(Playable.class).stop();

        // Only the phone is set on the parameter used to look up the closing state; the password
        // is sent only if that check lets the login go ahead.
        LoginParam param = new LoginParam();
        param.setPhone(phone);         //用户手机号
        // The request is wrapped in a Runnable so checkStateAndLogin can run it at once, after the
        // user confirms, or not at all.
        checkStateAndLogin(param, () -> {
            VerifyRepository.getInstance()
                    .loginByPhone(phone, pwd)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        ServiceLocator.get(Playable.class).start();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(res -> onLoginSuccess(false), this::onLoginFailed);
        }, owner);

    }

    /**
     * Same flow as loginByPhone, but it authenticates with a verification code instead of a
     * password.
     */
    public void loginByPhoneCode(LifecycleOwner owner, String phone, String code) {
        ServiceLocator.get(Playable.class).stop();
        LoginParam param = new LoginParam();
        param.setPhone(phone);         //用户手机号
        checkStateAndLogin(param, () -> {
            VerifyRepository.getInstance()
                    .loginByPhoneCode(phone, code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        ServiceLocator.get(Playable.class).start();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(res -> onLoginSuccess(false), this::onLoginFailed);
        }, owner);

    }

    public void loginByQQ(LifecycleOwner owner) {
        ServiceLocator.get(Playable.class).stop();
        // Turns the callback-style third-party login into a Single. Its unionid and openid are
        // then exchanged through loginByTripartite with type 1; no closing-state check is done on
        // this path.
        Single.create((SingleOnSubscribe<QQTokenBean>) emitter -> {
                    ThirdPartyManager.getInstance().loginQq(new ThirdPartyManager.QqLoginCallback() {
                        @Override
                        public void onSuccess(QQTokenBean info) {
                            emitter.onSuccess(info);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            // The error code is dropped; only the message reaches onLoginFailed
                            // through the chain.
                            emitter.onError(new Exception(message));
                        }
                    });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(tokenBean -> {
                    // Because flatMap comes after observeOn, the repository call is subscribed
                    // from the main thread.
                    return VerifyRepository.getInstance().loginByTripartite(1, tokenBean.getUnionid(), tokenBean.getOpenid());
                })
                .doFinally(() -> ServiceLocator.get(Playable.class).start())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> onLoginSuccess(false), this::onLoginFailed);
    }


    /**
     * 通过验证token登录
     */
    public void loginByValidToken(LifecycleOwner owner) {
        // Any failure here, not only a forbidden login, opens the login-forbidden screen; the data
        // is null unless the error is a LoginForbiddenException.
        ServiceLocator.get(Playable.class).stop();
        VerifyRepository.getInstance()
                .validToken()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    ServiceLocator.get(Playable.class).start();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> onLoginSuccess(false), t -> {
                    Log.e("测试", "登录异常" + t);
                    t.printStackTrace();
                    LoginForbiddenException.Data data = t instanceof LoginForbiddenException ? ((LoginForbiddenException) t).getData() : null;
                    ActivityNavigator.getInstance().openLoginForbidden(ActivityUtils.getTopActivity(), data);
                });
    }

    public void loginByWeChat(LifecycleOwner owner) {
        ServiceLocator.get(Playable.class).stop();
        // Works in two stages: it first obtains the third-party token, then, in the success
        // callback, runs the closing-state check and the type 0 tripartite login as a separate
        // chain.
        Single.create((SingleOnSubscribe<WeChatTokenBean>) emitter -> {
                    ThirdPartyManager.getInstance().loginWx(new ThirdPartyManager.WxLoginCallback() {
                        @Override
                        public void onSuccess(WeChatTokenBean info) {
                            emitter.onSuccess(info);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            emitter.onError(new Exception(message));
                        }
                    });
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnError(t -> ServiceLocator.get(Playable.class).start())
                .doOnDispose(() -> ServiceLocator.get(Playable.class).start())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(info -> {
                    // Playback is paused again for the inner chain; its doFinally, or the closing
                    // dialog's cancel, starts it once more.
                    ServiceLocator.get(Playable.class).stop();
                    LoginParam param = new LoginParam();
                    param.setOpenId(info.getOpenid());
                    checkStateAndLogin(param, () -> {
                        VerifyRepository.getInstance().
                                loginByTripartite(0, info.getUnionid(), info.getOpenid())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> ServiceLocator.get(Playable.class).start())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(res -> onLoginSuccess(false), t -> {
                                    // Unlike onLoginFailed, code -100 here opens the set-sex
                                    // screen prefilled from the third-party profile.
                                    if (t instanceof ApiException && ((ApiException) t).getCode() == -100) {
                                        // Maps the profile sex: 1 stays 1, 2 becomes 0, anything
                                        // else becomes 2; for example a profile sex of 0 is passed
                                        // as 2.
                                        ActivityNavigator.getInstance().openLoginSetSexWithInfo(ActivityUtils.getTopActivity(),
                                                info.getSex() == 1 ? 1 : info.getSex() == 2 ? 0 : 2,
                                                info.getNickname(), info.getHeadimgurl());
                                    } else if (t instanceof LoginForbiddenException) {
                                        showLoginForbiddenDialog(((LoginForbiddenException) t).getData());
                                    } else {
                                        ServiceLocator.get(TransferCallback.class).onError(t);
                                    }
                                });
                    }, owner);
                },
                        t -> {
                            // Any token failure is replaced by the generic login-failed string, so
                            // the callback's own message is not shown.
                            ServiceLocator.get(TransferCallback.class).onError(new Exception(Utils.getApp().getString(R.string.app_login_failed)));
                        });
    }

    /**
     * Runs on the main thread because it opens a screen; event data that is not
     * LoginForbiddenException.Data is passed as null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        LoginForbiddenException.Data data = event.getData() instanceof LoginForbiddenException.Data ? (LoginForbiddenException.Data) event.getData() : null;
        ActivityNavigator.getInstance().openLoginForbidden(ActivityUtils.getTopActivity(), data);
    }

    /**
     * Shared error router for the login chains: code -100 opens the set-sex screen, a forbidden
     * login shows the forbidden dialog, and every other error goes to the TransferCallback
     * service.
     */
    private void onLoginFailed(Throwable t) {
        if (t instanceof ApiException && ((ApiException) t).getCode() == -100) {
            ActivityNavigator.getInstance().openLoginSetSex(ActivityUtils.getTopActivity());
        } else if (t instanceof LoginForbiddenException) {
            showLoginForbiddenDialog(((LoginForbiddenException) t).getData());
        } else {
            ServiceLocator.get(TransferCallback.class).onError(t);
        }
    }


    /**
     * isRegister is only logged; the destination depends only on whether teen mode is on in
     * CommonRepository.
     */
    private void onLoginSuccess(boolean isRegister) {
        Log.i("测试", "登录成功 isRegister：" + isRegister);
        if (CommonRepository.getInstance().isTeenOpen()) {
            ActivityNavigator.getInstance().openYouthMode(ActivityUtils.getTopActivity());
        } else {
            ActivityNavigator.getInstance().openMainAfterLogin(ActivityUtils.getTopActivity(), true);
        }
    }

    public void showLoginForbiddenDialog(LoginForbiddenException.Data data) {
        // Builds the dialog on the current top activity; data must not be null, because its end
        // time is read right away.
        LoginForbiddenDialog dialog = new LoginForbiddenDialog(ActivityUtils.getTopActivity());
        String contentStr;
        // A positive end time is read as epoch milliseconds and shown as a date and time; zero or
        // a negative value uses the text without a time.
        if (data.getEndTime() > 0) {
            Calendar endTime = Calendar.getInstance();
            endTime.setTimeInMillis(data.getEndTime());
            // Calendar months start at zero, so one is added; an end time in March gives MONTH 2
            // and is shown as 3.
            contentStr = NumberFormatter.format(Utils.getApp()
                    .getString(R.string.app_login_forbidden_content_with_time), endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH) + 1, endTime.get(Calendar.DAY_OF_MONTH), endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE), endTime.get(Calendar.SECOND));
        } else {
            contentStr = Utils.getApp().getString(R.string.app_login_forbidden_content);
        }
        dialog.setContent(contentStr);
        // An empty or null reason passes null, so no reason text is set.
        dialog.setReason(TextUtils.isEmpty(data.getReason()) ? null : NumberFormatter.format(Utils.getApp()
                .getString(R.string.app_login_forbidden_reason), data.getReason()));
        dialog.setListener(new LoginForbiddenDialog.OnForbiddenActionListener() {
            @Override
            public void onCancel(LoginForbiddenDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(LoginForbiddenDialog dialog) {
                dialog.dismiss();
                // Confirming dismisses the dialog and opens customer service with the user from
                // the forbidden data.
                CustomerServiceHelper.getInstance().openCustomerService(ActivityUtils.getTopActivity(), data.getUser());
            }
        });
        dialog.show();
    }

    //检查是否销户并爱决定是否弹窗
    private void checkStateAndLogin(LoginParam param, Runnable run, LifecycleOwner owner) {
        // Asks CommonRepository whether the account is being closed before running the login; from
        // then on the Runnable owns the rest of the flow, including restarting playback.
        CommonRepository.getInstance().getUserCloseState(param)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> {
                    Log.d("TAG", "用户注销状态: " + JsonUtils.toJson(res));
                    // For an account being closed, a dialog that can't be cancelled lets the user
                    // wait or continue; continuing runs the login, which withdraws the closing
                    // request.
                    if (res.getClose()) {
                        CommonWhiteDialog closeDialog = new CommonWhiteDialog(ActivityUtils.getTopActivity());
                        closeDialog.setTitle("您是否要撤回注销账号申请?");
                        closeDialog.setContent("该账号正在注销中,请在15日内不要登录此账号。点击继续登录将登录此账号并撤回注销申请。");
                        closeDialog.setCancelText("等待注销");
                        closeDialog.setConfirmText("继续登录");
                        closeDialog.setCancelable(false);
                        closeDialog.show();
                        closeDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
                            @Override
                            public void onCancel(CommonWhiteDialog dialog) {
                                // Choosing to wait drops the login, and no login chain will run
                                // its doFinally, so playback must be restarted here.
                                dialog.dismiss();
                                ServiceLocator.get(Playable.class).start();

                            }

                            @Override
                            public void onConfirm(CommonWhiteDialog dialog) {
                                dialog.dismiss();
                                run.run();
                            }
                        });
                    } else {
                        run.run();
                    }
                }, e -> {
                    // If the state lookup fails, the login is never attempted; playback restarts
                    // and the error goes to TransferCallback.
                    ServiceLocator.get(Playable.class).start();
                    ServiceLocator.get(TransferCallback.class).onError(e);
                });
    }
}
