/*
 * Drives a phone-binding dialog. The user types a phone number, taps the countdown view to request
 * a verification code, then confirms to submit the number and the code. A server error with code 6
 * turns the request into a captcha step: a captcha is fetched and shown in a LoginCodeDialog, and
 * that dialog's onCodeVerified callback restarts the countdown. Each network call is observed on
 * the main thread and tied to the host activity's lifecycle through AutoDispose. All user messages
 * go through the TransferCallback taken from ServiceLocator. The host activity must be both a
 * BaseActivity and a LifecycleOwner, because both casts are made without checks.
 */
package com.evdarex.sliao.ui.mine.widget;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.mine.BindPhoneActivity;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.sliao.util.InputValidator;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.view.CountdownTextView;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.blankj.utilcode.util.KeyboardUtils;
import app.dialog2.LoginCodeDialog;
import app.error2.TransferCallback;
import service.ServiceLocator;
import app.util.ThrottleClickListener;

public class BindPhoneDialog extends BaseDialog implements LoginCodeDialog.LoginCodeDialogListener {

    /**
     * Prefix made from the BindPhoneActivity class name plus an underscore, so that tags built
     * from it share one namespace.
     */
    public static final String KEY_PREFIX = BindPhoneActivity.class.getName() + "_";

    /**
     * Fragment tag for the captcha dialog; showCaptchaDialog looks it up to keep at most one
     * captcha dialog in the fragment manager.
     */
    public static final String CAPTCHA_TAG = KEY_PREFIX + "captcha";

    /**
     * Serves as both the send-code trigger and the timer: it starts before each code request and
     * stops on every failure path.
     */
    public CountdownTextView countdownTextView;
    public TextView linkTextView;
    public ImageView explainIconView;
    public TextView giftExplainView;
    public View explainCloseView;
    public EditText phoneEditText;
    public EditText codeEditText;
    public Button confirmButton;

    /**
     * Disposed and cleared in onStop when it holds a live subscription.
     */
    public Disposable disposable;

    public BindPhoneDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_bind_phone;
    }

    /**
     * Only a true result counts as success: it reports the bind-success message and closes the
     * dialog, while false leaves the dialog open with no message.
     */
    private void handleBindResult(Boolean result) {
        if (result) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_bind_phone_bind_success);
            dismiss();
        }
    }

    /**
     * The response body is ignored; only the send-success text is shown.
     */
    private void onVerifyCodeSent(VerifyBean verifyBean) {
        ServiceLocator.get(TransferCallback.class).onSuccess(getContext().getString(R.string.app_login_code_send_success));
    }

    /**
     * Runs from doFinally of the captcha request, so the countdown stops whether the captcha
     * arrives or fails, and it restarts only through onCodeVerified.
     */
    private void onCaptchaDone() {
        countdownTextView.stopCountdown();
    }

    /**
     * Shows the captcha dialog only when none with CAPTCHA_TAG is already attached, so a second
     * code-6 error while one is open does not stack another dialog.
     */
    public final void showCaptchaDialog(String phoneNum, CaptchaBean captchaBean) {
        FragmentManager supportFragmentManager = ((BaseActivity) getActivity()).getSupportFragmentManager();
        if (supportFragmentManager.findFragmentByTag(CAPTCHA_TAG) == null) {
            LoginCodeDialog.newInstance(phoneNum, captchaBean)
                    .show(supportFragmentManager, CAPTCHA_TAG);
        }
    }

    private void onCaptchaReceived(String phoneNum, CaptchaBean captchaBean) {
        showCaptchaDialog(phoneNum, captchaBean);
    }

    /**
     * Splits request failures in two. Code 6 from an ApiException starts the captcha flow and
     * keeps the phone number for the captcha dialog. Any other error stops the countdown and is
     * reported.
     */
    private void onVerifyError(String phoneNum, Throwable throwable) {
        // error code 6: a captcha has to be solved before the code is sent
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 6) {
            // The captcha request is disposed at the host activity's ON_DESTROY. A failure here
            // goes to onError, and in both outcomes doFinally stops the countdown.
            CommonRepository.getInstance()
                    .getCaptcha()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(this::onCaptchaDone)
                    .as(AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from((LifecycleOwner) getActivity(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(captchaBean -> onCaptchaReceived(phoneNum, captchaBean),
                            ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            countdownTextView.stopCountdown();
            ServiceLocator.get(TransferCallback.class).onError(throwable);
        }
    }

    /**
     * Only checks that the raw, untrimmed texts are empty or not; the number's format is checked
     * in sendVerifyCode. An empty field reports its prompt and returns before any request is made.
     */
    private void bindPhone(View view){
        KeyboardUtils.hideSoftInput(phoneEditText);
        String phone = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ServiceLocator.get(TransferCallback.class).onSuccess("请输入手机号码");
            return;
        }
        String code = codeEditText.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ServiceLocator.get(TransferCallback.class).onSuccess("请输入验证码");
            return;
        }
        // With no event given, the scope provider ends the subscription at the lifecycle event
        // that matches the state at subscribe time. Errors go to onError and leave the dialog
        // open.
        SelfRepository.getInstance()
                .bindPhone(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from((LifecycleOwner) getActivity())))
                .subscribe(this::handleBindResult, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Text shown while counting down; for example, a current second of 42 gives "(42s)".
     */
    public static String formatCountdownText(CountdownTextView view) {
        return "(" + view.getCurrentSecond() + "s)";
    }

    private void hideKeyboard(View view) {
        KeyboardUtils.hideSoftInput(phoneEditText);
    }

    private void openService(View view) {
        CustomerServiceHelper.getInstance().openCustomerService(mActivity, null);
    }

    private void showExplain(View view) {
        explainCloseView.setVisibility(View.VISIBLE);
        giftExplainView.setVisibility(View.VISIBLE);
    }

    private void hideExplain(View view) {
        explainCloseView.setVisibility(View.GONE);
        giftExplainView.setVisibility(View.GONE);
    }

    /**
     * Surrounding spaces are removed before InputValidator checks the number. An invalid number
     * shows a prompt and no request is sent.
     */
    public final void sendVerifyCode() {
        String phone = phoneEditText.getText().toString().trim();
        if (!InputValidator.isValidInput(phone)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_bind_phone_input_correct_phone);
            return;
        }
        // The countdown starts before the request returns, so it is already running while the
        // request is pending. onVerifyError stops it on failure, either directly or through
        // onCaptchaDone.
        countdownTextView.startCountdown();
        CommonRepository.getInstance()
                .getVerify(phone,null,null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from((LifecycleOwner) getActivity(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(verifyBean -> onVerifyCodeSent(verifyBean),
                        throwable -> onVerifyError(phone,throwable));
    }

    /**
     * Called by LoginCodeDialog once the captcha is solved. It shows the send-success text and
     * restarts the countdown that onCaptchaDone stopped; no getVerify call is made here.
     */
    @Override
    public void onCodeVerified(LoginCodeDialog dialog) {
        ServiceLocator.get(TransferCallback.class).onSuccess(getContext().getString(R.string.app_login_code_send_success));
        countdownTextView.startCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposes only a subscription that is still live, then clears the field so a later stop
        // sees null.
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        disposable = null;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    /**
     * Finds every view and attaches its listener. All view fields stay null until this runs, so
     * every handler above depends on it having run first.
     */
    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        countdownTextView = (CountdownTextView) findViewById(R.id.ctv_code);
        countdownTextView.setCountdownTextGenerator(BindPhoneDialog::formatCountdownText);
        countdownTextView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                sendVerifyCode();
            }
        });
        linkTextView = (TextView) findViewById(R.id.tv_link_custom);
        explainIconView = (ImageView) findViewById(R.id.iv_explain_icon);
        giftExplainView = (TextView) findViewById(R.id.tv_gift_explain);
        explainCloseView = findViewById(R.id.vw_explain_close);
        phoneEditText = (EditText) findViewById(R.id.et_input_change_code);
        codeEditText = (EditText) findViewById(R.id.et_input_yzm);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        //设置点击事件
        findViewById(R.id.cl_root).setOnClickListener(this::hideKeyboard);
        linkTextView.setOnClickListener(this::openService);
        explainIconView.setOnClickListener(this::showExplain);
        explainCloseView.setOnClickListener(this::hideExplain);
        confirmButton.setOnClickListener(this::bindPhone);
    }

    /**
     * Static wrappers that take the dialog as an explicit argument and forward to the matching
     * private handler; onViewCreated attaches the same handlers directly through method
     * references.
     */
    public static void hideKeyboardOnClick(BindPhoneDialog dialog, View view) {
        dialog.hideKeyboard(view);
    }

    public static void openServiceOnClick(BindPhoneDialog dialog, View view) {
        dialog.openService(view);
    }

    public static void showExplainOnClick(BindPhoneDialog dialog, View view) {
        dialog.showExplain(view);
    }

    public static void hideExplainOnClick(BindPhoneDialog dialog, View view) {
        dialog.hideExplain(view);
    }

    public static void bindPhoneOnClick(BindPhoneDialog dialog, View view) {
        dialog.bindPhone(view);
    }
}
