/*
 * Binds, verifies or changes the user's phone with an SMS code, with behaviour chosen by an int
 * type read from the saved state or the intent extras. Type 0 binds a new phone. Type 1 verifies
 * the stored phone in a locked field and, on success, reopens this activity as type 2 with the
 * returned token. Type 2 changes to a new phone using that token. Clicks pass through
 * ClickThrottle into onThrottleClick, which either requests a code or validates and submits. A
 * code request starts the countdown at once; an ApiException with code 6 turns into a captcha
 * fetch and a LoginCodeDialog, whose onCodeVerified callback restarts the countdown.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;


import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.VerifyPhoneBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.InputValidator;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.view.CountdownTextView;
import com.xinuo.qiyu.R;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;
import app.navigation.ActivityNavigator;
import app.dialog2.LoginCodeDialog;
import app.error2.TransferCallback;

import service.ServiceLocator;
import strings.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * @description :用户手机绑定
 */
public class BindPhoneActivity extends BaseActivity implements ThrottleClickListener, LoginCodeDialog.LoginCodeDialogListener {
    /**
     * The bundle keys are prefixed with the class name so they do not collide with other extras;
     * createBundle, initBeforeView and onSaveInstanceState all use the same keys.
     */
    private static final String typeKey = BindPhoneActivity.class.getName() + ".Type";
    public static final String phoneKey = BindPhoneActivity.class.getName() + ".Phone";
    public static final String tokenKey = BindPhoneActivity.class.getName() + ".token";
    private static final String keyPrefix = BindPhoneActivity.class.getName() + "_";
    /**
     * Fragment tag used by showCaptchaDialog to detect an open captcha dialog.
     */
    private static final String captchaTag = keyPrefix + "captcha";
    private CustomActionBar actionBar;
    private EditText phoneInput;
    private EditText codeInput;
    private CountdownTextView countdownView;
    private Button confirmButton;

    /**
     * 0 binds a new phone, 1 verifies the current phone, 2 changes the phone; submit and
     * requestCode branch on it.
     */
    private int type;
    private String phone;
    /**
     * Only set when onVerifySuccess opens the type 2 step; changePhone sends it with the new
     * number.
     */
    private String token;

    /**
     * Builds the extras that initBeforeView reads back on first launch.
     */
    public static Bundle createBundle(int type, String phone, String token) {
        Bundle args = new Bundle();
        args.putInt(typeKey, type);
        args.putString(phoneKey, phone);
        args.putString(tokenKey, token);
        return args;
    }

    private static void onInputChangedFromWatcher(BindPhoneActivity activity) {
        activity.refreshConfirmButton();
    }

    public void initBeforeView(Bundle outState) {
        super.initBeforeView(outState);
        // Saved state takes precedence; on first launch the intent extras supply the type, phone
        // and token.
        if (outState == null) {
            outState = this.getIntent().getExtras();
        }

        this.type = outState.getInt(typeKey);
        this.phone = outState.getString(phoneKey);
        this.token = outState.getString(tokenKey);
    }

    public void onViewCreated(Bundle outState) {
        super.onViewCreated(outState);
        this.actionBar = (CustomActionBar) this.findViewById(R.id.actionbar);
        this.phoneInput = (EditText) this.findViewById(R.id.et_phone);
        this.codeInput = (EditText) this.findViewById(R.id.et_code);
        this.countdownView = (CountdownTextView) this.findViewById(R.id.ctv_code);
        this.confirmButton = (Button) this.findViewById(R.id.btn_confirm);
        this.countdownView.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        // Renders the remaining time in parentheses, for example 59 becomes "(59s)".
        this.countdownView.setCountdownTextGenerator((ctv) -> {
            return BindPhoneActivity.formatCountdown(ctv);
        });
        if (this.type == 0) {
            this.actionBar.setStyle(this.getString(R.string.app_bind_phone_title));
        } else if (this.type == 1) {
            this.actionBar.setStyle(this.getString(R.string.app_mine_modify_bind_phone_title));
            this.confirmButton.setText(R.string.app_mine_modify_bind_phone_next);
            // Type 1 shows the stored phone and locks the field, because verification always
            // targets that number.
            this.phoneInput.setText(this.phone);
            this.phoneInput.setEnabled(false);
        } else {
            this.actionBar.setStyle(this.getString(R.string.app_mine_modify_bind_phone_title));
        }

        this.bindTextWatchers();
    }

    private static String formatCountdown(CountdownTextView countdownTextView) {
        return "(" + countdownTextView.getCurrentSecond() + "s)";
    }

    @Override
    public void onClick(View v) {
        // Raw clicks are handed to ClickThrottle together with this listener rather than handled
        // here.
        ClickThrottle.throttleClick(this, v);
    }

    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    public void onThrottleClick(View view) {
        int id = view.getId();
        if (id == R.id.ctv_code) {
            this.requestCode();
        } else if (id == R.id.btn_confirm) {
            // The form is validated before submitting, and submit branches on the stored type.
            if (this.validateForm()) {
                this.submit(this.type);
            }
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys that initBeforeView reads, so a recreated screen keeps its step and
        // token.
        outState.putInt(typeKey, this.type);
        outState.putString(phoneKey, this.phone);
        outState.putString(tokenKey, this.token);
    }

    /**
     * Each type calls a different SelfRepository method. Type 1 uses the stored phone, not the
     * field text, and type 2 adds the token. Errors from all three go to TransferCallback.onError.
     */
    private void submit(int type) {
        String phoneString = this.phoneInput.getText().toString().trim();
        String codeString = this.codeInput.getText().toString().trim();
        if (type == 0) {
            SelfRepository.getInstance().bindPhone(phoneString, codeString).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe((aBoolean) -> {
                this.onBindSuccess(aBoolean);
            }, (t) -> {
                ServiceLocator.get(TransferCallback.class).onError(t);
            });
        } else if (type == 1) {
            SelfRepository.getInstance().verifyPhone(this.phone, codeString).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe((verifyPhoneBean) -> {
                this.onVerifySuccess(verifyPhoneBean);
            }, (t) -> {
                ServiceLocator.get(TransferCallback.class).onError(t);
            });
        } else if (type == 2) {
            SelfRepository.getInstance().changePhone(phoneString, codeString, this.token).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe((aBoolean) -> {
                this.onChangeSuccess(aBoolean);
            }, (t) -> {
                ServiceLocator.get(TransferCallback.class).onError(t);
            });
        }

    }

    private void onBindSuccess(Boolean aBoolean) {
        if (aBoolean) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_bind_phone_bind_success);
            this.finish();
        }
    }

    private void onVerifySuccess(VerifyPhoneBean verifyPhoneBean) {
        // Opens the change step with no phone and the token from verification, then finishes this
        // verify step.
        ActivityNavigator.getInstance().openBindPhone(this, 2, (String) null, verifyPhoneBean.getToken());
        this.finish();
    }

    private void onChangeSuccess(Boolean aBoolean) {
        if (aBoolean) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_bind_phone_change_success);
            this.finish();
        }
    }

    /**
     * The phone format is checked here only for type 0. The code must be non-empty for every type.
     */
    private boolean validateForm() {
        String phoneString = this.phoneInput.getText().toString().trim();
        String codeString = this.codeInput.getText().toString().trim();
        if (this.type == 0 && !InputValidator.isValidInput(phoneString)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_bind_phone_input_correct_phone);
            return false;
        } else if (StringUtils.isEmpty(codeString)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_bind_phone_input_code);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called by both text watchers. Confirm becomes clickable only when both fields hold non-blank
     * text; otherwise it is greyed out and not clickable.
     */
    private void refreshConfirmButton() {
        String phonecodeText = this.phoneInput.getText().toString().trim();
        String codeString = this.codeInput.getText().toString().trim();
        if (!StringUtils.isEmpty(phonecodeText) && !StringUtils.isEmpty(codeString)) {
            this.confirmButton.setBackgroundResource(R.mipmap.app_icon_btn_bg_23);
            this.confirmButton.setClickable(true);
        } else {
            this.confirmButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
            this.confirmButton.setClickable(false);
        }

    }

    private void requestCode() {
        String phoneString = this.phoneInput.getText().toString().trim();
        // Type 1 skips the format check because it sends the stored phone rather than the field
        // text.
        if (!InputValidator.isValidInput(phoneString) && this.type != 1) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_bind_phone_input_correct_phone);
        } else {
            // The countdown starts before the response arrives, and the error path stops or resets
            // it.
            this.countdownView.startCountdown();
            CommonRepository.getInstance().getVerify(this.type == 1 ? this.phone : phoneString, (String) null, (String) null).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe((bean) -> {
                this.onCodeSent(bean);
            },
                    (t) -> {
                        this.onRequestCodeError(phoneString, t);
            });
        }

    }

    private void onCodeSent(VerifyBean verifyBean) {
        ServiceLocator.get(TransferCallback.class).onSuccess(this.getString(R.string.app_login_code_send_success));
    }

    private void resetCountdown() {
        this.countdownView.stopCountdown();
    }

    private void requestCodeWithCaptcha(String phoneString, CaptchaBean captchaBean) {
        this.showCaptchaDialog(phoneString, captchaBean);
    }

    private void onRequestCodeError(String phoneString, Throwable throwable) {
        // On code 6 a captcha is fetched. doFinally resets the countdown whether or not that fetch
        // succeeds, and a fetched captcha opens the dialog. Any other error stops the countdown
        // immediately and is reported.
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 6) {
            CommonRepository.getInstance().getCaptcha().observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
                this.resetCountdown();
            }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe((bean) -> {
                this.requestCodeWithCaptcha(phoneString, bean);
            }, (t) -> {
                ServiceLocator.get(TransferCallback.class).onError(t);
            });
        } else {
            this.countdownView.stopCountdown();
            ServiceLocator.get(TransferCallback.class).onError(throwable);
        }

    }

    /**
     * Edits to either field re-evaluate the confirm button through the shared static helper.
     */
    private void bindTextWatchers() {
        this.codeInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                BindPhoneActivity.onInputChangedFromWatcher(BindPhoneActivity.this);
            }
        });
        this.phoneInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                BindPhoneActivity.onInputChangedFromWatcher(BindPhoneActivity.this);
            }
        });
    }

    private void showCaptchaDialog(String phoneString, CaptchaBean captchaBean) {
        FragmentManager fm = this.getSupportFragmentManager();
        // The tag lookup keeps repeated code-6 errors from stacking a second captcha dialog.
        if (fm.findFragmentByTag(captchaTag) == null) {
            LoginCodeDialog.newInstance(phoneString, captchaBean).show(this.getSupportFragmentManager(), captchaTag);
        }

    }

    @Override
    public void onCodeVerified(LoginCodeDialog dialog) {
        ServiceLocator.get(TransferCallback.class).onSuccess(this.getString(R.string.app_login_code_send_success));
        this.countdownView.startCountdown();
    }

    public int getStatusBarId() {
        return R.id.vw_status;
    }

    public int getLayoutId() {
        return R.layout.app_activity_bind_phone;
    }
}
