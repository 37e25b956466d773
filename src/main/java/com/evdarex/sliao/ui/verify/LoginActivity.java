/*
 * Login screen that offers carrier one-key login, phone or password login screens, third-party
 * login buttons and a customer-service entry, gated by a license-agreement checkbox.
 * initBeforeView reads the cancelable flag and optional login-forbidden data, then prepares the
 * one-key auth helper and its UI config. onViewCreated binds the views, starts one-key login and
 * shows the forbidden dialog when data was passed. The agreed flag is shared by this screen's
 * checkbox, the one-key page's checkbox and the license dialog. Third-party logins ask for
 * agreement first while it is false.
 */
package com.evdarex.sliao.ui.verify;

import com.uber.autodispose.AutoDispose;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import app.util.ImageLoader;
import app.navigation.ActivityNavigator;
import app.error2.DeviceIdProvider;
import app.error2.TransferCallback;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.sliao.util.onekeylogin.OneKeyLoginHelper;
import com.evdarex.sliao.util.onekeylogin.config.BaseUIConfig;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * These keys serve both the launch extras and the saved instance state, so a recreated
     * activity restores the same two values it started with.
     */
    public static final String KEY_CANCELABLE = LoginActivity.class.getName() + ".cancelable";
    public static final String KEY_LOGIN_FORBIDDEN_DATA = LoginActivity.class.getName() + ".login_forbidden_data";

    /**
     * When true, back goes to onCancelLogin. Otherwise back needs a double press to send the task
     * to the background.
     */
    public boolean cancelable;
    public LoginForbiddenException.Data loginForbiddenData;

    public ImageView agreeView;
    public TextView phoneLoginView;
    public TextView passwordLoginView;
    public LinearLayout kefuView;
    public ImageView qqLoginView;
    public ImageView wxLoginView;
    public TextView userAgreementView;
    public TextView privacyPolicyView;

    public PhoneNumberAuthHelper authHelper;
    /**
     * Starts false and, within this class, changes only through updateAgreeState, which also swaps
     * the checkbox image.
     */
    public boolean agreed;
    /**
     * Time in ms of the last back press that showed the hint. At 0 the first press always shows
     * it.
     */
    public long lastBackPressTime = 0L;
    public BaseUIConfig uiConfig;

    /**
     * Opens the policy page only when the locally stored server config holds a non-empty URL for
     * it. Otherwise the click does nothing.
     */
    private void openPrivacyPolicy(View v){
        ServerConfigBean bean = CommonRepository.getInstance().getServerConfigFromLocal();
        if (!TextUtils.isEmpty(bean.getData().getPrivacyPolicy())){
            ActivityNavigator.getInstance().openWeb(this, bean.getData().getPrivacyPolicy(),
                    getString(R.string.app_about_us_privacy_policy));
        }
    }

    private void openUserAgreement(View v){
        ServerConfigBean bean = CommonRepository.getInstance().getServerConfigFromLocal();
        if (!TextUtils.isEmpty(bean.getData().getUserAgreement())){
            ActivityNavigator.getInstance().openWeb(this, bean.getData().getUserAgreement(),
                    getString(R.string.app_about_us_user_agreement));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_login;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes precedence over the launch extras, so after recreation the values
        // written by onSaveInstanceState are used.
        Bundle bundle = savedInstanceState != null
                ? savedInstanceState
                : getIntent().getExtras();
        cancelable = bundle.getBoolean(KEY_CANCELABLE);
        loginForbiddenData = bundle.getParcelable(KEY_LOGIN_FORBIDDEN_DATA);

        authHelper = PhoneNumberAuthHelper.getInstance(this, null);
        uiConfig = BaseUIConfig.init(1, this, authHelper);
    }

    @Override
    public void onBackPressed() {
        // Example with cancelable false: a hint shown at 9000 ms followed by a press at 10000 ms
        // is within 2000 ms and moves the task back. A press at 12000 ms instead shows the hint
        // again and restarts the window.
        long time = System.currentTimeMillis();
        if (cancelable) {
            onCancelLogin();
        } else if ((time - lastBackPressTime) > 2000) {
            lastBackPressTime = time;
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_again_back);
        } else {
            super.moveTaskToBack(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_CANCELABLE, cancelable);
        outState.putParcelable(KEY_LOGIN_FORBIDDEN_DATA, loginForbiddenData);
    }

    @Override
    public void onStart() {
        super.onStart();
        // wxLoginView stays null until onViewCreated binds it, so the config request is made only
        // once views exist. The subscription is disposed on destroy, and a successful result hides
        // the wx button.
        if (wxLoginView != null) {
            CommonRepository.getInstance()
                    .getApiConfigFromServer()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bean -> onApiConfigLoaded(bean), throwable -> onLoginError(throwable));
        }
    }

    @Override
    public void onDestroyView() {
        // Clears both listeners before the base teardown, so the auth helper keeps no callbacks
        // into this activity afterwards.
        if (authHelper != null) {
            authHelper.setAuthListener(null);
            authHelper.setUIClickListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        agreeView = findViewById(R.id.iv_is_agree);
        phoneLoginView = findViewById(R.id.tv_login_phone);
        passwordLoginView = findViewById(R.id.tv_password_login);
        kefuView = findViewById(R.id.ll_kefu_right);
        kefuView.setOnClickListener(this::onOneKeyLoginClick);
        qqLoginView = findViewById(R.id.iv_login_qq);
        wxLoginView = findViewById(R.id.iv_login_wx);
        userAgreementView = findViewById(R.id.tv_login_user_agreement);
        privacyPolicyView = findViewById(R.id.tv_login_user_privacy);

        // Both third-party buttons start hidden, but their click handlers are still attached
        // below.
        qqLoginView.setVisibility(View.GONE);
        wxLoginView.setVisibility(View.GONE);

        phoneLoginView.setOnClickListener(this::loginByPhone);
        passwordLoginView.setOnClickListener(this::loginByPassword);
        qqLoginView.setOnClickListener(this::onQqLoginButtonClick);
        wxLoginView.setOnClickListener(this::onWeChatLoginButtonClick);
        userAgreementView.setOnClickListener(this::openUserAgreement);
        privacyPolicyView.setOnClickListener(this::openPrivacyPolicy);
        agreeView.setOnClickListener(this::toggleAgree);

        // On a fresh instance agreed is already false, so updateAgreeState returns early and the
        // checkbox keeps its layout image.
        updateAgreeState(false);
        setupOneKeyLogin();

        if (loginForbiddenData != null) {
            LoginManager.getInstance().showLoginForbiddenDialog(loginForbiddenData);
        }
    }

    private void toggleAgree(View v) {
        updateAgreeState(!agreed);
    }

    private void loginByPhone(View v) {
        ActivityNavigator.getInstance().openLoginPhoneAndPasswordDefault(this, false);
    }

    private void loginByPassword(View v) {
        ActivityNavigator.getInstance().openLoginPhoneAndPasswordDefault(this, true);
    }

    /**
     * Uses the locally cached self user when present. Otherwise it builds a placeholder user with
     * id -1, fetches the Android ID on an io thread and opens customer service on the main thread.
     * The request is disposed with the activity's lifecycle.
     */
    private void onOneKeyLoginClick(View v) {
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            CustomerServiceHelper.getInstance().openCustomerService(this, userInfo);
        } else {
            TUser tUser = TUser.newInstance(-1L);
            ServiceLocator.get(DeviceIdProvider.class)
                    .getAndroidId()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(androidId -> loginAsGuest(tUser, androidId), throwable -> onLoginError(throwable));
        }
    }

    private void loginAsGuest(TUser tUser, String androidId) {
        // The nick name is a fixed prefix followed by the Android ID, giving each device its own
        // guest name.
        tUser.setNickName("游客-" + androidId);

        CustomerServiceHelper.getInstance().openCustomerService(this, tUser);
    }

    public static void onLoginError(Throwable throwable) {

    }

    /**
     * Without agreement, the login runs only after the user confirms the license dialog, which
     * also sets agreed to true.
     */
    private void onQqLoginButtonClick(View v) {
        if (agreed) {
            loginByQQ();
        } else {
            showLicenseDialog(this::loginByQQ);
        }
    }

    private void loginByQQ() {
        LoginManager.getInstance().loginByQQ(this);
    }

    private void onWeChatLoginButtonClick(View v) {
        if (agreed) {
            loginByWeChat();
        } else {
            showLicenseDialog(this::loginByWeChat);
        }
    }

    private void loginByWeChat() {
        LoginManager.getInstance().loginByWeChat(this);
    }

    /**
     * The loaded config is not read: any successful load hides the wx button.
     */
    private void onApiConfigLoaded(ConfigBean bean) {
        hideWeChatButton();
    }

    public final void hideWeChatButton() {
        if (wxLoginView != null) {
            wxLoginView.setVisibility(View.GONE);
        }
    }

    /**
     * When the network supports carrier one-key login, configures the auth page with the current
     * agreement, registers UI and token listeners, and requests a token with a 5000 ms timeout.
     * Otherwise it clears the token listener.
     */
    public final void setupOneKeyLogin() {
        //判断网络是否支持运营商一键登录
        if (OneKeyLoginHelper.getInstance().isAvailable()) {
            uiConfig.configAuthPage(false, agreed);

            authHelper.setUIClickListener((code, context, data) -> onAuthUiEvent(code, context, data));

            authHelper.setAuthListener(new TokenResultListener() {
                @Override
                public void onTokenFailed(String s) {
                    // On failure the listener removes itself and closes the auth page, leaving
                    // this screen's other login options.
                    authHelper.setAuthListener(null);
                    authHelper.quitLoginPage();
                }

                @Override
                public void onTokenSuccess(String tokenJson) {
                    try {
                        TokenRet tokenRet = TokenRet.fromJson(tokenJson);
                        // Only result code 600000 leads to login. The listener is removed first so
                        // later callbacks are ignored, the page is closed, and the token goes to
                        // loginByDpns. Other codes leave the page and listener in place, and parse
                        // errors are printed and ignored.
                        if ("600000".equals(tokenRet.getCode())) {
                            authHelper.setAuthListener(null);
                            authHelper.quitLoginPage();
                            LoginManager.getInstance().loginByDpns(LoginActivity.this, tokenRet.getToken());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            authHelper.getLoginToken(this, 5000);
        } else {
            authHelper.setAuthListener(null);
        }
    }

    /**
     * Handles two event codes, each carrying JSON with an isChecked field. For 700002, an
     * unchecked box shows the agree-license hint. For 700003, the box state is copied through
     * updateAgreeState. Other codes and malformed JSON are ignored.
     */
    private void onAuthUiEvent(String code, Context context, String data) {
        if ("700002".equals(code)) {
            try {
                boolean isChecked = new JSONObject(data).getBoolean("isChecked");
                if (!isChecked) {
                    ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_login_agree_license));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("700003".equals(code)) {
            try {
                boolean isChecked = new JSONObject(data).getBoolean("isChecked");
                updateAgreeState(isChecked);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void onCancelLogin() {

    }

    /**
     * Returns early when the value is unchanged, so the image loads only on a real change.
     */
    public final void updateAgreeState(boolean agree) {
        if (agreed == agree) {
            return;
        }
        this.agreed = agree;
        ImageLoader.getInstance().loadResource(this, agree ? R.mipmap.qy_login_agree_on : R.mipmap.qy_login_agree_off, agreeView, null);
    }

    /**
     * Builds a license dialog whose text links the user agreement and privacy policy to their web
     * pages. onAgree runs only on confirm, after agreement is marked, while cancel just dismisses.
     */
    public final void showLicenseDialog(Runnable onAgree) {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_license_dialog_title));
        String contentText = getString(R.string.app_license_dialog_content);
        SpannableString spannableString = new SpannableString(contentText);

        String userText = getString(R.string.app_about_us_user_agreement);
        // Each span starts one character before the matched name and ends one after it. Example: a
        // 6-character name found at index 10 spans 9 to 17. A name not found in the content gets
        // no span.
        int userIndex = contentText.indexOf(userText);
        if (userIndex != -1) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Opens on the current top activity and reads the URL at tap time, not when
                    // the dialog is built.
                    ActivityNavigator.getInstance().openWeb(
                            com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
                            CommonRepository.getInstance().getServerConfigFromLocal().getData().getUserAgreement(),
                            getString(R.string.app_about_us_user_agreement));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#FA2A6E"));
                    ds.setUnderlineText(false);
                }
            }, userIndex - 1, userIndex + userText.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String privacyText = getString(R.string.app_about_us_privacy_policy);
        int privacyIndex = contentText.indexOf(privacyText);
        if (privacyIndex != -1) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ActivityNavigator.getInstance().openWeb(
                            com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
                            CommonRepository.getInstance().getServerConfigFromLocal().getData().getPrivacyPolicy(),
                            getString(R.string.app_about_us_privacy_policy));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#FA2A6E"));
                    ds.setUnderlineText(false);
                }
            }, privacyIndex - 1, privacyIndex + privacyText.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        dialog.setContent(spannableString);
        dialog.setConfirmText(getString(R.string.app_license_dialog_confirm));
        dialog.setCancelText(getString(R.string.app_license_dialog_cancel));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                updateAgreeState(true);
                onAgree.run();
            }
        });
        dialog.show();
    }
}
