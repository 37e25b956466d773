/*
 * Shows an image captcha for a phone number and verifies the typed code. newInstance stores the
 * phone and captcha in the arguments, and onCreate reads them back. onCreateDialog runs after
 * onCreate, so it can load the captcha image; it then wires the refresh, cancel and confirm
 * buttons to listener objects that call the static dispatch methods. A refresh swaps in a new
 * captcha. A confirm sends phone, captcha id and code to CommonRepository, and on success the
 * dialog is dismissed and the host activity is told through LoginCodeDialogListener.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import service.ServiceLocator;

import com.uber.autodispose.AutoDispose;

import app.error2.Playable;
import app.error2.TransferCallback;

import app.util.DensityUtils;
import app.util.ImageLoader;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * 登录图片验证码
 */
public class LoginCodeDialog extends DialogFragment {

    public String mPhone;
    /**
     * Replaced by each successful refresh, so submitCode sends the id of the captcha whose image
     * was last requested.
     */
    public com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean mCaptchaBean;

    public LoginCodeDialogListener mListener;

    public EditText mCodeEt;
    public ImageView mCodeIv;
    public ImageView mRefreshIv;
    public Button mCancelBtn;
    public Button mConfirmBtn;

    // 供点击监听类调用
    public static void dispatchCancelClick(LoginCodeDialog dialog, View view) {
        dialog.closeDialog(view);
    }

    public static void dispatchRefreshClick(LoginCodeDialog dialog, View view) {
        dialog.requestCaptcha(view);
    }

    public static void dispatchConfirmClick(LoginCodeDialog dialog, View view) {
        dialog.submitCode(view);
    }

    /**
     * The captcha must not be null, because onCreateDialog reads its URL without a check.
     */
    public static LoginCodeDialog newInstance(String phone, CaptchaBean captchaBean) {
        LoginCodeDialog codeDialog = new LoginCodeDialog();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putParcelable("captcha", captchaBean);
        codeDialog.setArguments(args);
        return codeDialog;
    }

    public String getPhone() {
        return mPhone;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host context that does not implement LoginCodeDialogListener fails here, at attach
            // time, rather than later when verification succeeds.
            mListener = (LoginCodeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement LoginCodeDialogListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = requireArguments();
        mPhone = arguments.getString("phone");
        mCaptchaBean = arguments.getParcelable("captcha");
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if the fragment has no dialog. The width is fixed at 340.67dp
        // converted to pixels and the height follows the content, with the window centered over a
        // background dimmed to 0.8.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        if (wl != null) {
            wl.width = DensityUtils.dp2px(340.67f);
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.dimAmount = 0.8f;
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_login_code, null);
        mCodeEt = view.findViewById(R.id.et_code);
        mCodeIv = view.findViewById(R.id.iv_code);
        mRefreshIv = view.findViewById(R.id.iv_refresh);
        mCancelBtn = view.findViewById(R.id.btn_cancel);
        mConfirmBtn = view.findViewById(R.id.btn_confirm);

        ImageLoader.getInstance().loadPlaceholderFill(requireContext(),
                mCaptchaBean.getCaptchaUrl(), mCodeIv, 0, null);

        mRefreshIv.setOnClickListener(new LoginCodeRefreshClick(this));
        mCancelBtn.setOnClickListener(new LoginCodeCancelClick(this));
        mConfirmBtn.setOnClickListener(new LoginCodeConfirmClick(this));

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    private void closeDialog(View view) {
        dismiss();
    }

    private void showCaptcha(CaptchaBean bean) {
        this.mCaptchaBean = bean;
        ImageLoader.getInstance()
                .loadPlaceholderFill(requireContext(), mCaptchaBean.getCaptchaUrl(), mCodeIv, 0, null);
    }

    private void requestCaptcha(View view) {
        // Errors go to the shared TransferCallback. AutoDispose's from(this) with no event ends
        // the subscription at the lifecycle event that matches the state at subscribe time, so a
        // late reply may be dropped.
        CommonRepository.getInstance()
                .getCaptcha()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showCaptcha, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void submitCode(View view) {
        // Trimmed, so input made only of spaces counts as empty and yields the onState prompt
        // instead of a request.
        String verifyCode = mCodeEt.getText().toString().trim();
        if (verifyCode.isEmpty()) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_dialog_image_verify);
            return;
        }
        // Playable is stopped here and started again by hideLoading in doFinally, which runs on
        // success, error or disposal.
        ServiceLocator.get(Playable.class).stop();
        // Unlike requestCaptcha, this subscription lasts until ON_DESTROY, so a verify reply still
        // reaches onVerified while the dialog is paused.
        CommonRepository.getInstance()
                .getVerify(mPhone, mCaptchaBean.getCaptchaId(), verifyCode)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(LoginCodeDialog::hideLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onVerified, ServiceLocator.get(TransferCallback.class)::onError);

    }

    public static void hideLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * The dialog is dismissed before the host is told, and it is passed along so the host can read
     * getPhone.
     */
    private void onVerified(VerifyBean bean) {
        dismiss();
        mListener.onCodeVerified(this);
    }

    public interface LoginCodeDialogListener {
        void onCodeVerified(LoginCodeDialog dialog);
    }
}
