/*
 * Screen where the user types a login code for a phone number that arrives in the intent extras or
 * in restored state. A completed code is passed to LoginManager to log in. The resend countdown
 * starts as soon as the view is built. Tapping it calls requestVerifyCode, which shows a loading
 * indicator and asks CommonRepository for a new code. On success the countdown restarts. An
 * ApiException with code 6 leads to a captcha fetch and a LoginCodeDialog, whose onCodeVerified
 * callback also restarts the countdown. Every other failure goes to TransferCallback.onError.
 */
package com.evdarex.sliao.ui.verify;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.dialog2.LoginCodeDialog;
import com.blankj.utilcode.util.KeyboardUtils;
import app.manager.LoadingManager;
import app.error2.TransferCallback;
import app.util2.NumberFormatter;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.view.CountdownTextView;
import com.evdarex.uikit.view.VerificationCodeEditText;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginCodeActivity extends BaseActivity implements LoginCodeDialog.LoginCodeDialogListener{
    /**
     * Key for the phone in both the launch extras and the saved state, so first launch and
     * recreation read it the same way.
     */
    public final static String PHONE_EXTRA = LoginCodeActivity.class.getName() + ".phone";

    public final static String KEY_PREFIX = LoginCodeActivity.class.getName() + "_";
    /**
     * Fragment tag that showCaptchaDialog uses to find a captcha dialog that is already showing.
     */
    public final static String CAPTCHA_TAG = KEY_PREFIX + "captcha";

    public ImageView returnIcon;
    public VerificationCodeEditText codeInput;
    public CountdownTextView tipCountdown;
    public TextView sendTip;

    public String phone;

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the extras, so the phone survives recreation through
        // onSaveInstanceState. On first launch the activity needs extras, such as those built by
        // createBundle.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        phone = bundle.getString(PHONE_EXTRA);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        //获取控件对象
        returnIcon = findViewById(R.id.iv_return);
        codeInput = findViewById(R.id.vet_code);
        tipCountdown = findViewById(R.id.ctv_tip);
        sendTip = findViewById(R.id.tv_send_tip);

        //返回
        returnIcon.setOnClickListener(v -> finish());
        //验证码
        codeInput.setOnVerificationCodeChangedListener(new VerificationCodeEditText.OnVerificationCodeChangedListener() {
            @Override
            public void onInputCompleted(CharSequence s) {
                //收键盘
                KeyboardUtils.hideSoftInput(LoginCodeActivity.this);
                //登录
                LoginManager.getInstance().loginByPhoneCode(LoginCodeActivity.this, phone, s.toString());
            }

            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

            }
        });
        //验证码提示
        tipCountdown.setCountdownTextGenerator(view -> view.getRecordText() + " (" + view.getCurrentSecond() + "s)");
        tipCountdown.setOnClickListener(view -> requestVerifyCode());
        // Starts the countdown right away, although no code request is made on this screen.
        tipCountdown.startCountdown();
        //跟新底部文字提示内容
        sendTip.setText(NumberFormatter.format(getString(R.string.app_login_code_send_tip), phone.substring(0, 3), phone.substring(7)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_login_code;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that initBeforeView reads back.
        outState.putString(PHONE_EXTRA, phone);
    }

    /**
     * Builds the launch extras, holding the phone under PHONE_EXTRA for initBeforeView to read.
     */
    public static Bundle createBundle(String phone){
        Bundle bundle = new Bundle();
        bundle.putString(LoginCodeActivity.PHONE_EXTRA, phone);
        return bundle;
    }

    @Override
    public void onCodeVerified(LoginCodeDialog dialog) {
        // Called by LoginCodeDialog once the captcha passes. It shows the same success message as
        // a direct send and restarts the countdown.
        ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_login_code_send_success));
        tipCountdown.startCountdown();
    }

    public final void requestVerifyCode() {
        // The loading indicator is hidden in doFinally, which runs on success, on error or when
        // the request is disposed.
        ServiceLocator.get(LoadingManager.class).showLoading();
        // The result is delivered on the main thread, and the subscription is disposed at
        // ON_DESTROY so no callback runs on a destroyed activity.
        CommonRepository.getInstance().getVerify(phone, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> ServiceLocator.get(LoadingManager.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((VerifyBean verify) -> {
                            onVerifyCodeSent(verify);
                        },
                        throwable -> {
                            onVerifyFailed(throwable);
                        });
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

    private void onVerifyCodeSent(VerifyBean result) {
        tipCountdown.startCountdown();
        ServiceLocator.get(TransferCallback.class)
                .onSuccess(getString(R.string.app_login_code_send_success));
    }

    private void onVerifyFailed(Throwable throwable) {
        //需要图形验证码
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 6) {
            // The captcha fetch shows its own loading indicator and hides it in its own doFinally.
            // A captcha failure goes straight to onError.
            ServiceLocator.get(LoadingManager.class).showLoading();
            CommonRepository.getInstance().getCaptcha()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> ServiceLocator.get(LoadingManager.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe((CaptchaBean captcha) -> {
                                onCaptchaReceived(captcha);
                            },
                            ServiceLocator.get(TransferCallback.class)::onError);
            // Returning here keeps the code-6 case out of the generic error report below.
            return;
        }
        // Every other failure reaches here, including errors that are not ApiException.
        ServiceLocator.get(TransferCallback.class)
                .onError(throwable);
    }

    private void onCaptchaReceived(CaptchaBean result) {
        showCaptchaDialog(phone, result);
    }
}
