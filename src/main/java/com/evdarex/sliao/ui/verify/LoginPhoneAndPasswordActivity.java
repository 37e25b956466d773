/*
 * Runs the login screen, which offers a password form and an SMS-code form in a ViewAnimator, plus
 * WeChat login and one-key login through PhoneNumberAuthHelper. onViewCreated binds the views,
 * wires text watchers that enable or disable the login buttons, and then selects the starting tab
 * from the passwordLogin flag that initBeforeView read from saved state or intent extras. Every
 * login path first checks the shared agreed flag and, if it is false, shows the license dialog,
 * which sets agreed and then runs the deferred login. A code request that fails with API error
 * code 6 fetches a captcha and shows LoginCodeDialog, whose onCodeVerified callback comes back
 * here.
 */
package com.evdarex.sliao.ui.verify;

import com.uber.autodispose.AutoDispose;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.lifecycle.Lifecycle;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.datacenter.proxy.ApiConfigProxy;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.InputValidator;
import com.evdarex.sliao.util.onekeylogin.OneKeyLoginHelper;
import com.evdarex.sliao.util.onekeylogin.config.BaseUIConfig;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.view.VerificationCodeEditText;
import com.xinuo.qiyu.R;

import app.error2.Playable;
import app.error2.TransferCallback;

import app.navigation.ActivityNavigator;
import app.util.ImageLoader;
import app.util2.CommonUtils;
import app.dialog2.LoginCodeDialog;
import config.ConfigService;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * Login activity that holds the form views and login state, and listens for the captcha dialog's
 * result.
 */
public class LoginPhoneAndPasswordActivity extends BaseActivity implements LoginCodeDialog.LoginCodeDialogListener {
    /**
     * Prefix built from the class name, so keys and tags here do not clash with other screens'
     * extras.
     */
    public static final String EXTRA_PREFIX = LoginPhoneAndPasswordActivity.class.getName() + "_";
    /**
     * createBundle, initBeforeView and onSaveInstanceState all use these three keys, so the values
     * survive both launch and recreation.
     */
    public static final String EXTRA_CANCELABLE = LoginPhoneAndPasswordActivity.class.getName() + ".cancelable";
    public static final String EXTRA_PASSWORD_LOGIN = LoginPhoneAndPasswordActivity.class.getName() + ".password_login";
    public static final String EXTRA_LOGIN_FORBIDDEN_DATA = LoginPhoneAndPasswordActivity.class.getName() + ".login_forbidden_data";
    /**
     * Fragment tag that showCaptchaDialog uses to find an already-open captcha dialog.
     */
    public static final String CAPTCHA_TAG = EXTRA_PREFIX + "captcha";

    /**
     * Last tab passed to switchLoginTab: 0 is the password form and 1 is the code form.
     */
    public int tabState;
    /**
     * Stays true until onViewCreated has picked the first tab, so that call skips the indicator
     * animation before the tabs are laid out.
     */
    public boolean indicatorPending = true;
    /**
     * Resend countdown; startCountdown and onDestroyView cancel the old timer so only one ticks at
     * a time.
     */
    public CountDownTimer codeTimer;

    // Views
    public ViewAnimator loginFormsAnimator;
    public TextView codeLoginTab, passwordLoginTab;
    public EditText codePhoneInput, passwordPhoneInput, passwordInput;
    public VerificationCodeEditText verifyCodeInput;
    public Button getCodeButton, forgetPasswordButton, passwordLoginButton, codeLoginButton;
    public ImageView agreeIcon, qqLoginIcon, wechatLoginIcon;
    public LinearLayout wechatLoginLayout, oneKeyLoginLayout;
    public TextView userAgreementView, privacyPolicyView;
    public ImageButton passwordVisibleButton;
    public boolean passwordVisible = false;

    // State fields
    public boolean cancelable;
    /**
     * Chooses the starting tab: true opens the password form (tab 0), false opens the code form
     * (tab 1).
     */
    public boolean passwordLogin = true;
    /**
     * True once the user has accepted the license; change it only through setAgreed so the
     * checkbox icon stays in sync.
     */
    public boolean agreed;
    /**
     * Parcelable data read in initBeforeView; when it is non-null, showForbiddenDialogIfAny shows
     * it once the views are created.
     */
    public LoginForbiddenException.Data forbiddenData;

    // One-key login fields
    public PhoneNumberAuthHelper authHelper;
    /**
     * Page configuration built in initBeforeView; startOneKeyLogin applies it with the current
     * agreed value.
     */
    public BaseUIConfig uiConfig;

    private void switchToCodeTab(View v) {
        // Tab 1 shows the code form, which is ViewAnimator child 1.
        switchLoginTab(0x1);
    }

    private void onGetVerifyCodeClick(View v) {
        // Without agreement, the code request is deferred until the user confirms the license
        // dialog.
        if (agreed) {
            requestVerifyCode();
        } else {
            showLicenseDialog(this::requestVerifyCode);
        }
    }

    private void loginByCode(String phone, String code) {
        LoginManager.getInstance().loginByPhoneCode(this, phone, code);
    }

    private void onCodeLoginClick(View v) {
        String phone = codePhoneInput.getText().toString().trim();
        // Validation runs before the agreement check, so a bad phone or empty code shows an error
        // without opening the license dialog.
        if (!InputValidator.isValidInput(phone)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_mobile_wrong);
            return;
        }
        String code = verifyCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_code_verify);
            return;
        }
        // The keyboard is hidden before any dialog or login flow starts.
        KeyboardUtils.hideSoftInput(this);

        if (!agreed) {
            showLicenseDialog(() -> {
                loginByCode(phone, code);
            });
        } else {
            LoginManager.getInstance().loginByPhoneCode(this, phone, code);
        }
    }

    private void loginWithWeChat() {
        LoginManager.getInstance().loginByWeChat(this);
    }


    /**
     * doFinally hook for requestVerifyCode; it runs after both success and error to pair with the
     * Playable.stop call made when the request began.
     */
    public static void hideVerifyLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Success path of requestVerifyCode: shows a toast-style message, starts the 60-second resend
     * countdown and moves focus to the code field.
     */
    private void onVerifyCodeSent(VerifyBean verifyBean) {
        ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_login_code_send_success));
        startCountdown();
        verifyCodeInput.requestFocus();
    }

    /**
     * doFinally hook for the captcha fetch in onVerifyError; it runs on both outcomes.
     */
    public static void hideCaptchaLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    private void onCaptchaRequired(String phone, CaptchaBean captchaBean) {
        showCaptchaDialog(phone, captchaBean);
    }

    private void onVerifyError(String phone, Throwable t) {
        // Only API error code 6 switches to the captcha flow; every other failure, including
        // non-API errors, goes straight to the global error handler.
        if (t instanceof ApiException && ((ApiException) t).getCode() == 6) {
            ServiceLocator.get(Playable.class).stop();
            // The captcha request is tied to ON_DESTROY through AutoDispose, so a late result
            // cannot reach a destroyed activity, and results are observed on the main thread
            // before the dialog opens.
            CommonRepository.getInstance()
                    .getCaptcha()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(LoginPhoneAndPasswordActivity::hideCaptchaLoading)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(captchaBean -> onCaptchaRequired(phone, captchaBean),
                            ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            ServiceLocator.get(TransferCallback.class).onError(t);
        }
    }

    /**
     * Handles UI events raised on the one-key auth page; codes other than the two checked here are
     * ignored.
     */
    private void onOneKeyAuthClick(String code, Context context, String jsonObj) {
        // For code 700002 the page reports its checkbox in jsonObj; when isChecked is false the
        // user is told to accept the license first.
        if ("700002".equals(code)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonObj);
                boolean isChecked = jsonObject.getBoolean("isChecked");

                if (!isChecked) {
                    ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_login_agree_license));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("700003".equals(code)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonObj);
                setAgreed(jsonObject.getBoolean("isChecked"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onPasswordLoginClick(View v) {
        String phone = passwordPhoneInput.getText().toString().trim();
        if (!InputValidator.isValidInput(phone)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_mobile_wrong);
            return;
        }
        String password = passwordInput.getText().toString().trim();
        // Unlike the code form, the password is checked with InputValidator.isValidPassword rather
        // than only for being non-empty.
        if (!InputValidator.isValidPassword(password)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_password_wrong);
            return;
        }

        if (!agreed) {
            showLicenseDialog(() -> {
                loginByPassword(phone, password);
            });
        } else {
            LoginManager.getInstance().loginByPhone(this, phone, password);
        }
    }

    private void switchToPasswordTab(View v) {
        switchLoginTab(0x0);
    }

    /**
     * Builds launch extras under the same keys that initBeforeView reads; forbiddenData may be
     * null.
     */
    public static Bundle createBundle(boolean cancelable, boolean defaultToPassword, LoginForbiddenException.Data forbiddenData) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_CANCELABLE, cancelable);
        args.putBoolean(EXTRA_PASSWORD_LOGIN, defaultToPassword);
        args.putParcelable(EXTRA_LOGIN_FORBIDDEN_DATA, forbiddenData);
        return args;
    }

    private void onWeChatLoginClick(View v) {
        // Same agreement gate as the other login paths; loginWithWeChat is the deferred form used
        // after confirmation.
        if (agreed) {
            LoginManager.getInstance().loginByWeChat(this);
        } else {
            showLicenseDialog(this::loginWithWeChat);
        }
    }

    private void onOneKeyLoginClick(View v) {
        // One-key login is not gated on agreed here; startOneKeyLogin passes agreed to the auth
        // page instead.
        startOneKeyLogin();
    }

    private void onUserAgreementClick(View v) {
        // The URL is read from locally cached server config at click time; an empty URL makes the
        // tap do nothing.
        ServerConfigBean bean = CommonRepository.getInstance().getServerConfigFromLocal();
        if (!TextUtils.isEmpty(bean.getData().getUserAgreement())) {
            ActivityNavigator.getInstance().openWeb(this,
                    bean.getData().getUserAgreement(),
                    getString(R.string.app_about_us_user_agreement));
        }
    }

    private void onPrivacyPolicyClick(View v) {
        ServerConfigBean bean = CommonRepository.getInstance().getServerConfigFromLocal();
        if (!TextUtils.isEmpty(bean.getData().getPrivacyPolicy())) {
            ActivityNavigator.getInstance().openWeb(this,
                    bean.getData().getPrivacyPolicy(),
                    getString(R.string.app_about_us_privacy_policy));
        }
    }

    private void onAgreeToggleClick(View v) {
        // Each tap flips agreement and reloads the checkbox icon through setAgreed.
        setAgreed(!agreed);
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes precedence over intent extras, so a recreated activity keeps its own
        // values rather than the launch values.
        Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (args != null) {
            // Bundle.getBoolean returns false for a missing key, so a bundle without
            // EXTRA_PASSWORD_LOGIN opens the code tab even though the field defaults to true.
            cancelable = args.getBoolean(EXTRA_CANCELABLE);
            passwordLogin = args.getBoolean(EXTRA_PASSWORD_LOGIN);
            forbiddenData = args.getParcelable(EXTRA_LOGIN_FORBIDDEN_DATA);
        }
        // Created before the views exist so that startOneKeyLogin can use the helper and uiConfig
        // as soon as the one-key button is tapped.
        authHelper = PhoneNumberAuthHelper.getInstance(this, null);
        uiConfig = BaseUIConfig.init(1, this, authHelper);
    }

    private void animateIndicatorToInitialTab() {
        // Maps the starting flag to a tab index: passwordLogin true gives 0, false gives 1.
        animateTabIndicator(!passwordLogin ? 1 : 0);
    }

    private void loginByPassword(String phone, String password) {
        LoginManager.getInstance().loginByPhone(this, phone, password);
    }

    /**
     * Reads the phone from the code form when called, so a request deferred behind the license
     * dialog uses the number shown at confirmation time.
     */
    public final void requestVerifyCode() {
        // Playable.stop is paired with the start call in hideVerifyLoading, which doFinally runs
        // when the request ends either way.
        ServiceLocator.get(Playable.class).stop();
        String phone = codePhoneInput.getText().toString().trim();
        // The request is disposed on ON_DESTROY and its result is observed on the main thread
        // because both callbacks touch views.
        CommonRepository.getInstance()
                .getVerify(phone, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(LoginPhoneAndPasswordActivity::hideVerifyLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(verifyBean -> onVerifyCodeSent(verifyBean),
                        t -> onVerifyError(phone, t));
    }

    /**
     * Does nothing when the value is unchanged, which avoids reloading the icon, for example when
     * the one-key page reports the same checkbox state.
     */
    public final void setAgreed(boolean value) {
        if (agreed == value) {
            return;
        }
        agreed = value;
        ImageLoader.getInstance().loadResource(LoginPhoneAndPasswordActivity.this, value ? R.mipmap.app_login_is_agree_ok_start : R.mipmap.app_login_is_agree_no_start, agreeIcon, null);
    }

    /**
     * Shows the chosen form and copies the trimmed phone from the other form into it, so the
     * number carries across tab switches.
     */
    public final void switchLoginTab(int tab) {
        tabState = tab;
        switch (tab) {
            case 0x0:
                loginFormsAnimator.setDisplayedChild(0);
                // Going to tab 0: the code form's phone overwrites the password form's phone, and
                // its TextWatcher then refreshes the password button.
                String codePhone = codePhoneInput.getText().toString().trim();
                passwordPhoneInput.setText(codePhone);
                break;
            case 0x1:
                loginFormsAnimator.setDisplayedChild(1);
                // Preserve phone number across tab switches
                String passwordPhone = passwordPhoneInput.getText().toString().trim();
                codePhoneInput.setText(passwordPhone);
                break;
            default:
                CommonUtils.logError("Wrong state: " + tab);
                break;
        }
        // Styling always runs, but the indicator only animates after the first layout pass, as
        // controlled by indicatorPending.
        updateTabStyle(tab);
        if (!indicatorPending) {
            animateTabIndicator(tab);
        }
    }

    /**
     * Shows the agreement dialog with clickable links; confirmAction runs only on confirm and
     * after setAgreed(true), so a rerun of the same click handler would pass the agreement check.
     */
    public final void showLicenseDialog(Runnable confirmAction) {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_license_dialog_title));

        String fullText = getString(R.string.app_license_dialog_content);
        SpannableString spannableString = new SpannableString(fullText);

        // 查找"用户协议"并设置点击事件
        String userAgreementText = getString(R.string.app_about_us_user_agreement);
        // A link span is added only if the link title appears in the dialog text; when it is
        // absent the text stays plain.
        int userAgreementIndex = fullText.indexOf(userAgreementText);
        if (userAgreementIndex != -1) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The link opens from ActivityUtils.getTopActivity() and resolves its URL from
                    // local server config at tap time, not when the dialog is built.
                    ActivityNavigator.getInstance().openWeb(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
                            CommonRepository.getInstance().getServerConfigFromLocal().getData().getUserAgreement(),
                            getString(R.string.app_about_us_user_agreement));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#FA2A6E"));
                    ds.setUnderlineText(false);
                }
            }, userAgreementIndex - 1, userAgreementIndex + userAgreementText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 查找"隐私政策"并设置点击事件
        String privacyPolicyText = getString(R.string.app_about_us_privacy_policy);
        int privacyPolicyIndex = fullText.indexOf(privacyPolicyText);
        if (privacyPolicyIndex != -1) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ActivityNavigator.getInstance().openWeb(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
                            CommonRepository.getInstance().getServerConfigFromLocal().getData().getPrivacyPolicy(),
                            getString(R.string.app_about_us_privacy_policy));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#FA2A6E"));
                    ds.setUnderlineText(false);
                }
            }, privacyPolicyIndex - 1, privacyPolicyIndex + privacyPolicyText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        dialog.setContent(spannableString);
        dialog.setConfirmText(getString(R.string.app_license_dialog_confirm));
        dialog.setCancelText(getString(R.string.app_license_dialog_cancel));
        // Cancel only dismisses, so the deferred login never runs and agreed stays false.
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // The order matters: dismiss, then record agreement, then run the deferred action,
                // which may itself open another screen.
                dialog.dismiss();
                setAgreed(true);
                confirmAction.run();
            }
        });
        dialog.show();
    }

    public final void showCaptchaDialog(String phone, CaptchaBean captchaBean) {
        // The tag lookup prevents a second captcha dialog from stacking when error code 6 comes
        // back again while one is already open.
        if (getSupportFragmentManager().findFragmentByTag(CAPTCHA_TAG) == null) {
            LoginCodeDialog.newInstance(phone, captchaBean)
                    .show(getSupportFragmentManager(), CAPTCHA_TAG);
        }
    }

    public final void showForbiddenDialogIfAny() {
        if (forbiddenData != null) {
            // Shown once per view creation; forbiddenData is not cleared, so recreating the
            // activity from saved state shows it again.
            LoginManager.getInstance().showLoginForbiddenDialog(forbiddenData);
        }
    }

    /**
     * Cancelling any running timer first lets a new code request restart the countdown instead of
     * running two timers that both write the button text.
     */
    public final void startCountdown() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(getResources().getColor(R.color.yx_mint_48));

        // Sixty seconds with one-second ticks. Integer division floors the remaining time, so
        // 42,500 ms left shows 42.
        codeTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                getCodeButton.setText(getString(R.string.app_login_code_resend, seconds));
            }

            @Override
            public void onFinish() {
                getCodeButton.setEnabled(true);
                getCodeButton.setTextColor(getResources().getColor(R.color.yx_mint));
                getCodeButton.setText(R.string.app_login_code);
                // After the countdown ends, the button state is decided again from the phone
                // field, so an invalid number leaves it disabled even though it was just enabled.
                updateCodeButtonState();
            }
        }.start();
    }

    // ========== One-Key Login ==========
    public final void startOneKeyLogin() {
        // When one-key login is unavailable, a message is shown and no auth page opens.
        if (!OneKeyLoginHelper.getInstance().isAvailable()) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_code_verify);
            return;
        }

        // The auth page is configured with the current agreement so its checkbox starts in the
        // same state as agreed.
        uiConfig.configAuthPage(false, agreed);
        authHelper.setUIClickListener((code, context, jsonObj) -> onOneKeyAuthClick(code, context, jsonObj));

        authHelper.setAuthListener(new TokenResultListener() {
            @Override
            public void onTokenFailed(String msg) {
                // On failure, the listener is cleared before the page closes so no later callback
                // reaches this activity.
                authHelper.setAuthListener(null);
                authHelper.quitLoginPage();
            }

            @Override
            public void onTokenSuccess(String jsonObj) {
                try {
                    TokenRet data = TokenRet.fromJson(jsonObj);
                    // Only result code 600000 carries a usable token; other results, and any parse
                    // exception, leave the page and listener in place.
                    if ("600000".equals(data.getCode())) {
                        authHelper.setAuthListener(null);
                        authHelper.quitLoginPage();
                        // The carrier token is passed to LoginManager, which completes the login.
                        LoginManager.getInstance().loginByDpns(LoginPhoneAndPasswordActivity.this, data.getToken());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Requests the token with a 5000 ms timeout; the result arrives through the
        // TokenResultListener set above.
        authHelper.getLoginToken(this, 5000);
    }

    // ========== Button State Updates ==========
    public final void updateCodeButtonState() {
        boolean validPhone = InputValidator.isValidInput(codePhoneInput.getText().toString().trim());
        if (validPhone) {
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(getResources().getColor(R.color.yx_mint));
        } else {
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(getResources().getColor(R.color.yx_mint_48));
        }
        updateCodeLoginButtonState();
    }

    public final void updateCodeLoginButtonState() {
        boolean validPhone = InputValidator.isValidInput(codePhoneInput.getText().toString().trim());
        // The code only has to be non-empty after trimming here; onCodeLoginClick repeats the
        // checks before logging in.
        boolean hasCode = !verifyCodeInput.getText().toString().trim().isEmpty();
        if (validPhone && hasCode) {
            codeLoginButton.setEnabled(true);
            codeLoginButton.setTextColor(getResources().getColor(R.color.app_color_white));
        } else {
            codeLoginButton.setEnabled(false);
            codeLoginButton.setTextColor(getResources().getColor(R.color.app_color_white_30));
        }
    }

    /**
     * Same rule for the password form: valid phone plus a non-empty trimmed password. The stricter
     * isValidPassword check is applied only on click.
     */
    public final void updatePasswordLoginButtonState() {
        boolean validPhone = InputValidator.isValidInput(passwordPhoneInput.getText().toString().trim());
        boolean hasPassword = !passwordInput.getText().toString().trim().isEmpty();
        if (validPhone && hasPassword) {
            passwordLoginButton.setEnabled(true);
            passwordLoginButton.setTextColor(getResources().getColor(R.color.app_color_white));
        } else {
            passwordLoginButton.setEnabled(false);
            passwordLoginButton.setTextColor(getResources().getColor(R.color.app_color_white_30));
        }
    }

    // ========== Tab Animation ==========
    public final void updateTabStyle(int state) {
        int colorActive = getResources().getColor(R.color.yx_ink);
        int colorInactive = Color.parseColor("#666666");

        if (state == 1) {
            codeLoginTab.setTextColor(colorActive);
            codeLoginTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            passwordLoginTab.setTextColor(colorInactive);
            passwordLoginTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        } else {
            codeLoginTab.setTextColor(colorInactive);
            codeLoginTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            passwordLoginTab.setTextColor(colorActive);
            passwordLoginTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
    }

    public final void animateTabIndicator(int targetTab) {
        // Returns early if the indicator or either tab view is missing from the layout.
        View indicator = findViewById(R.id.qy_login_tab_indicator);
        if (indicator == null || codeLoginTab == null) {
            return;
        }
        if (passwordLoginTab == null) {
            return;
        }

        float indicatorWidth;
        // Before layout the indicator width is 0, so a fallback of 44 dp is used. At density 2.0
        // that is 88 px.
        if (indicator.getWidth() > 0) {
            indicatorWidth = indicator.getWidth();
        } else {
            indicatorWidth = 44 * getResources().getDisplayMetrics().density;
        }

        float targetX;
        if (targetTab == 1) {
            // Centres the indicator under the code tab. With a 100 px tab and an 88 px indicator,
            // targetX = (100 − 88) / 2 = 6.
            targetX = (codeLoginTab.getWidth() - indicatorWidth) / 2f;
        } else {
            // Offsets by the gap between the tabs, then centres. With the tabs at x 20 and 200 and
            // a 120 px password tab, targetX = 180 + (120 − 88) / 2 = 196.
            targetX = (passwordLoginTab.getX() - codeLoginTab.getX()) + (passwordLoginTab.getWidth() - indicatorWidth) / 2f;
        }

        // Animates translationX to an absolute target in 200 ms, so repeated switches are
        // idempotent.
        ObjectAnimator.ofFloat(indicator, "translationX", targetX)
                .setDuration(200)
                .start();
    }

    @Override
    public void onBackPressed() {
        // A non-cancelable login screen stays open and only shows a hint.
        if (cancelable) {
            super.onBackPressed();
        } else {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_again_back);
        }
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled so its callbacks stop writing to getCodeButton after the views
        // are gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        // Both helper listeners are cleared so the helper does not keep calling into this
        // destroyed activity.
        if (authHelper != null) {
            authHelper.setAuthListener(null);
            authHelper.setUIClickListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_login_phone_and_password;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here in both cases; a cancelable screen finishes directly, otherwise
        // the same hint as onBackPressed is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                finish();
            } else {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_again_back);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same keys as the launch bundle, so initBeforeView restores them through its
        // saved-state branch.
        outState.putBoolean(EXTRA_CANCELABLE, cancelable);
        outState.putBoolean(EXTRA_PASSWORD_LOGIN, passwordLogin);
        outState.putParcelable(EXTRA_LOGIN_FORBIDDEN_DATA, forbiddenData);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Bind views
        loginFormsAnimator = findViewById(R.id.va_login_forms);
        agreeIcon = findViewById(R.id.iv_is_agree);
        codeLoginTab = findViewById(R.id.tv_title);
        passwordPhoneInput = findViewById(R.id.et_login_phone);
        passwordInput = findViewById(R.id.et_login_password);
        passwordVisibleButton = findViewById(R.id.ibtn_login_password_visible);
        forgetPasswordButton = findViewById(R.id.btn_forget_password);
        passwordLoginButton = findViewById(R.id.btn_login);
        codePhoneInput = findViewById(R.id.et_very_phone);
        getCodeButton = findViewById(R.id.btn_get_verify_code);
        passwordLoginTab = findViewById(R.id.tv_password_login);
        verifyCodeInput = findViewById(R.id.et_verify_code);
        codeLoginButton = findViewById(R.id.btn_code_login);
        wechatLoginLayout = findViewById(R.id.ll_quick_wechat);
        oneKeyLoginLayout = findViewById(R.id.ll_quick_onekey);
        qqLoginIcon = findViewById(R.id.iv_login_qq);
        wechatLoginIcon = findViewById(R.id.iv_login_wx);
        userAgreementView = findViewById(R.id.tv_login_user_agreement);
        privacyPolicyView = findViewById(R.id.tv_login_user_privacy);

        // The QQ entry is always hidden on this screen.
        qqLoginIcon.setVisibility(View.GONE);

        ConfigService configService = ServiceLocator.get(ConfigService.class);
        // Visibility is first set from the local config flag and then set again from the API
        // config below, so the second check decides the final state.
        if (configService.getLocalConfig().getEnableThirdLogin()) {
            wechatLoginLayout.setVisibility(View.VISIBLE);
        } else {
            wechatLoginLayout.setVisibility(View.GONE);
        }
        ConfigBean configBean = ApiConfigProxy.getInstance().getData();

        // WeChat is hidden only when the API config exists and explicitly returns FALSE; null
        // config or a null flag leaves it visible.
        if (configBean != null && Boolean.FALSE.equals(configBean.getWxLogin())) {
            wechatLoginLayout.setVisibility(View.GONE);
        } else {
            wechatLoginLayout.setVisibility(View.VISIBLE);
        }

        // Password phone input listener
        passwordPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Both password-form fields refresh the same button, so a change in either one
            // re-checks phone and password together.
            @Override
            public void afterTextChanged(Editable s) {
                updatePasswordLoginButtonState();
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePasswordLoginButtonState();
            }
        });

        // Toggles between showing the password as plain text and masking it, and updates the icon
        // to match.
        passwordVisibleButton.setOnClickListener(v -> {
            if (!passwordVisible) {
                passwordVisibleButton.setImageResource(R.mipmap.app_login_ic_password_visible);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordVisibleButton.setImageResource(R.mipmap.app_login_ic_password_invisible);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordVisible = !passwordVisible;
            Editable editable = passwordInput.getText();
            if (editable != null) {
                // Moves the cursor to the end of the text after the transformation swap, so typing
                // continues after the last character.
                Selection.setSelection(editable, editable.length());
            }
        });

        // Bind button listeners
        forgetPasswordButton.setOnClickListener(v -> {
            ActivityNavigator.getInstance().openLoginForgetPassword(this);
        });
        passwordLoginButton.setOnClickListener(v -> {
            onPasswordLoginClick(v);
        });
        codeLoginTab.setOnClickListener(v -> {
            switchToCodeTab(v);
        });

        codePhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCodeButtonState();
            }
        });
        getCodeButton.setOnClickListener(v -> {
            onGetVerifyCodeClick(v);
        });
        getCodeButton.setLongClickable(true);
        // A long press skips the code request and opens the code screen directly with the current
        // phone.
        getCodeButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String phone = codePhoneInput.getText().toString().trim();
                ActivityNavigator.getInstance().openLoginCode(LoginPhoneAndPasswordActivity.this, phone);
                return true;
            }
        });
        passwordLoginTab.setOnClickListener(v -> {
            switchToPasswordTab(v);
        });
        verifyCodeInput.setOnVerificationCodeChangedListener(new VerificationCodeEditText.OnVerificationCodeChangedListener() {
            @Override
            public void onInputCompleted(CharSequence s) {
                KeyboardUtils.hideSoftInput(LoginPhoneAndPasswordActivity.this);
                String phone = codePhoneInput.getText().toString().trim();

                if (!agreed) {
                    showLicenseDialog(() -> {
                        loginWithCode(phone, s);
                    });
                } else {
                    LoginManager.getInstance().loginByPhoneCode(LoginPhoneAndPasswordActivity.this, phone, s.toString());
                }
            }

            private void loginWithCode(String phone, CharSequence code) {
                LoginManager.getInstance().loginByPhoneCode(LoginPhoneAndPasswordActivity.this, phone, code.toString());
            }

            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                updateCodeLoginButtonState();
            }
        });
        codeLoginButton.setOnClickListener(v -> {
            onCodeLoginClick(v);
        });
        wechatLoginLayout.setOnClickListener(v -> {
            onWeChatLoginClick(v);
        });
        oneKeyLoginLayout.setOnClickListener(v -> {
            onOneKeyLoginClick(v);
        });
        userAgreementView.setOnClickListener(v -> {
            onUserAgreementClick(v);
        });
        privacyPolicyView.setOnClickListener(v -> {
            onPrivacyPolicyClick(v);
        });
        agreeIcon.setOnClickListener(v -> {
            onAgreeToggleClick(v);
        });

        // Sets the initial button states before the tab switch copies the phone across; the text
        // watchers refresh them again on that copy.
        updatePasswordLoginButtonState();
        updateCodeButtonState();

        Log.e("isPasswordLogin", "isPasswordLogin----->" + passwordLogin);
        // Setup default tab
        if (passwordLogin) {
            // indicatorPending is still true here, so this first switch styles the tabs without
            // animating.
            switchLoginTab(0);
        } else {
            switchLoginTab(1);
        }
        indicatorPending = false;

        // Posting to the tab view delays the animation until after layout, when tab widths and
        // positions are known.
        codeLoginTab.post(this::animateIndicatorToInitialTab);
        showForbiddenDialogIfAny();
    }

    @Override
    public void onCodeVerified(LoginCodeDialog dialog) {
        ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_login_code_send_success));
        ActivityNavigator.getInstance().openLoginCode(this, dialog.getPhone());
    }
}
