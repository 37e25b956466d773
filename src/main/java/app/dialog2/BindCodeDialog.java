/*
 * Shows a centred dialog with a code field and cancel and confirm buttons, and submits the trimmed
 * code through MoLiaoRepository.bindCode. onCreateDialog inflates the layout, keeps the views in
 * fields and attaches listener objects that call back into the private handlers. An empty code
 * only reports a string resource to TransferCallback. Otherwise Playable is stopped for the
 * request and started again when it ends, and the result dismisses the dialog and may notify the
 * optional BindCodeDialogListener.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.xinuo.qiyu.R;

import app.error2.Playable;
import app.error2.TransferCallback;
import com.uber.autodispose.AutoDispose;
import app.util.DensityUtils;
import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class BindCodeDialog extends DialogFragment {
    public BindCodeDialogListener listener;

    public Button cancelButton;
    public Button confirmButton;
    public EditText codeInput;

    private void dismissDialog(View view) {
        dismiss();
    }

    /**
     * Trimming makes input of only spaces count as empty, e.g. "  " becomes "" and takes the first
     * branch, so no request is sent.
     */
    private void onBindCodeClick(View view) {
        String code = codeInput.getText().toString().trim();
        if (code.isEmpty()) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_dialog_bind_code);
        } else {
            ServiceLocator.get(Playable.class).stop();
            // doFinally restarts Playable after success, error or disposal at ON_DESTROY,
            // balancing the stop() above; results are observed on the main thread because
            // onBindResult works on the dialog.
            MoLiaoRepository.getInstance()
                    .bindCode(code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(BindCodeDialog::hideLoading)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(status -> {
                        onBindResult(status);
                    }, ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    public static void hideLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Dismisses on every delivered result, including false; the listener hears only of a true
     * result and only if one was set.
     */
    private void onBindResult(Boolean status) {
        dismiss();
        if (status && listener != null) {
            listener.onBindSuccess(this);
        }
    }

    public void setListener(BindCodeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs after super.onStart, when the dialog window exists; getDialog() must be non-null
        // here or requireNonNull throws.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        //设置window背景
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //设置dialog宽高
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            // Width comes from DensityUtils.dp2px(340.67f), height wraps the content, the window
            // is centred and the area behind is dimmed at 0.8.
            params.width = DensityUtils.dp2px(340.67f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.8f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_bind_code, null);
        codeInput = view.findViewById(R.id.et_code);
        cancelButton = view.findViewById(R.id.btn_cancel);
        confirmButton = view.findViewById(R.id.btn_confirm);
        // The listener objects keep this dialog and call dispatchCancelClick or
        // dispatchConfirmClick, which reach the private handlers.
        cancelButton.setOnClickListener(new BindCodeCancelClickListener(this));
        confirmButton.setOnClickListener(new BindCodeConfirmClickListener(this));
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    public interface BindCodeDialogListener {
        void onBindSuccess(BindCodeDialog dialog);
    }

    /**
     * Static bridges let the separate listener classes invoke the private click handlers on a
     * given dialog instance.
     */
    public static void dispatchConfirmClick(BindCodeDialog dialog, View view) {
        dialog.onBindCodeClick(view);
    }

    public static void dispatchCancelClick(BindCodeDialog dialog, View view) {
        dialog.dismissDialog(view);
    }

}
