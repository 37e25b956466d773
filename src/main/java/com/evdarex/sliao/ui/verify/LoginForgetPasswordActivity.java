/*
 * Reset-password screen where the user enters a phone, a code and a new password. The confirm
 * button is enabled only while all three pass validation, and this is rechecked after every edit
 * in any of the fields. Tapping send validates the phone, requests a code and starts the countdown
 * at once. An ApiException with code 6 fetches a captcha and opens LoginCodeDialog. Any other
 * error stops the countdown. Confirm sends the three values to SelfRepository.resetPassword.
 * Success shows a message and closes the screen, and the end of either the reset or the captcha
 * request stops the countdown.
 */
package com.evdarex.sliao.ui.verify;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.dialog2.LoginCodeDialog;
import app.error2.TransferCallback;
import app.media.result.Optional;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.util.InputValidator;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.view.CountdownTextView;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginForgetPasswordActivity extends BaseActivity implements LoginCodeDialog.LoginCodeDialogListener {

    public final static String KEY_PREFIX = LoginForgetPasswordActivity.class.getName() + "_";
    /**
     * Fragment tag that showCaptchaDialog uses to detect a captcha dialog that is already open.
     */
    public final static String CAPTCHA_TAG = KEY_PREFIX + "captcha";

    public EditText phoneInput;
    public CountdownTextView sendCodeButton;
    public EditText codeInput;
    public EditText passwordInput;

    public Button confirmButton;
    public ImageView returnIcon;
    public ImageButton passwordToggle;

    /**
     * Flipped on each toggle tap. While it is false, the next tap reveals the text.
     */
    public boolean passwordVisible = false;



    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        //获取控件对象
        returnIcon = findViewById(R.id.iv_return);
        phoneInput = findViewById(R.id.et_phone);
        sendCodeButton = findViewById(R.id.ctv_code);
        codeInput = findViewById(R.id.et_code);
        passwordInput = findViewById(R.id.et_new_password);
        passwordToggle = findViewById(R.id.ibtn_new_password_visible);
        confirmButton = findViewById(R.id.btn_confirm);

        //返回
        returnIcon.setOnClickListener(view -> finish());
        //发送验证码
        sendCodeButton.setOnClickListener(v -> {
            // The trimmed phone must pass InputValidator.isValidInput before any request is made.
            String phone = phoneInput.getText().toString().trim();
            if (InputValidator.isValidInput(phone)){
                requestVerifyCode(phone);
                // The countdown starts as soon as the request is fired, before any reply. The
                // failure and finish paths stop it again.
                sendCodeButton.startCountdown();
            }else {
                // For an invalid phone, no request is sent, the countdown stays idle and the
                // message goes through onState.
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_mobile_wrong);
            }
        });
        //验证码计时
        sendCodeButton.setCountdownTextGenerator(view -> "(" + view.getCurrentSecond() + "s)");
        //手机文本
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each of the three text watchers calls updateConfirmButton, so the button state
                // follows every edit in any field.
                updateConfirmButton();
            }
        });
        //验证码文本
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmButton();
            }
        });
        //密码输入
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmButton();
            }

        });
        //密码可见按钮
        passwordToggle.setOnClickListener(v -> {
            // From the hidden state, this switches to plain text and the visible icon. The else
            // branch restores masking and the invisible icon.
            if (!passwordVisible) {
                passwordToggle.setImageResource(R.mipmap.app_login_ic_password_visible);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordToggle.setImageResource(R.mipmap.app_login_ic_password_invisible);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            // The flag is flipped after the branch, so the branch above always reads the state
            // from before the tap.
            passwordVisible = !passwordVisible;
            Editable editable = passwordInput.getText();
            if (editable != null) {
                // Moves the selection to the end so the cursor sits after the last character once
                // the transformation changes.
                Selection.setSelection(editable, editable.length());
            }
        });
        //确定忘记密码
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View v){
        String phone = phoneInput.getText().toString().trim();
        // The code is not trimmed, while the phone and password are. The button only allows this
        // path when the code is non-empty.
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString().trim();
        // No checks are made here. This relies on updateConfirmButton keeping the button disabled
        // until all three inputs pass.
        resetPassword(phone, code, password);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_login_forget_password;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * The enabled state and the background change together: enabled uses app_new_btn_bg and
     * disabled uses app_new_btn_bg_gray.
     */
    public final void updateConfirmButton() {
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // The code is only checked for emptiness, while the phone and password go through
        // InputValidator.
        if (InputValidator.isValidInput(phone)
                &&
                InputValidator.isValidPassword(password)
                &&
                !TextUtils.isEmpty(codeInput.getText())
        ){
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.app_new_btn_bg);
        }else {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        }
    }

    @Override
    public void onCodeVerified(LoginCodeDialog dialog) {
        ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_login_code_send_success));
        sendCodeButton.startCountdown();
    }

    public final void showCaptchaDialog(String phone, CaptchaBean captcha) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Allows at most one captcha dialog, so a repeated code-6 reply while the dialog is open
        // does nothing.
        if (fragmentManager.findFragmentByTag(CAPTCHA_TAG) == null) {
            LoginCodeDialog.newInstance(phone, captcha)
                    .show(getSupportFragmentManager(), CAPTCHA_TAG);
        }
    }

    public final void requestVerifyCode(String phone) {
        // This request shows no loading indicator. The countdown was already started by the send
        // click handler.
        CommonRepository.getInstance().getVerify(phone, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(verify -> {
                            onVerifyCodeSent(verify);
                        },
                        throwable -> {
                            onVerifyFailed(phone, throwable);
                        });
    }

    public final void resetPassword(String phone, String code, String password) {
        // doFinally stops the countdown on success, on failure or when the request is disposed.
        // Errors go straight to TransferCallback.onError.
        SelfRepository.getInstance().resetPassword(phone, code, password)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onResetRequestFinished)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((Optional result) -> {
                            onPasswordResetSuccess(result);
                        },
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onVerifyCodeSent(VerifyBean result) {
        ServiceLocator.get(TransferCallback.class)
                .onSuccess(getString(R.string.app_login_code_send_success));
    }

    private void onVerifyFailed(String phone, Throwable throwable) {
        //需要图形验证码
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 6) {
            // The captcha is fetched with the phone carried through so the dialog gets it. The
            // countdown stops when the fetch ends, whatever the result, so sending is available
            // again until the dialog restarts it.
            CommonRepository.getInstance().getCaptcha()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(this::onCaptchaRequestFinished)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe((CaptchaBean captcha) -> {
                                onCaptchaReceived(phone, captcha);
                            },
                            ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            // On any other error the countdown stops at once so the user can tap send again.
            sendCodeButton.stopCountdown();
            ServiceLocator.get(TransferCallback.class)
                    .onError(throwable);
        }
    }

    /**
     * Runs after the captcha fetch completes, fails or is disposed.
     */
    private void onCaptchaRequestFinished() {
        sendCodeButton.stopCountdown();
    }

    private void onCaptchaReceived(String phone, CaptchaBean result) {
        showCaptchaDialog(phone, result);
    }

    /**
     * Runs after the reset request completes, fails or is disposed.
     */
    private void onResetRequestFinished() {
        sendCodeButton.stopCountdown();
    }

    private void onPasswordResetSuccess(Optional optional) {
        ServiceLocator.get(TransferCallback.class)
                .onState(R.string.app_login_reset_password_success);
        // Stops the countdown directly before finish closes the screen. doFinally also calls
        // onResetRequestFinished.
        sendCodeButton.stopCountdown();
        finish();
    }
}
