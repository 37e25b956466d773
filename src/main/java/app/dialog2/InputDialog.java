/*
 * Shows a centred input dialog with an optional title, a text field, cancel and confirm buttons
 * and a close icon, and reports the choice to an optional InputDialogListener. Clicks reach the
 * private notify methods through listener objects and the static dispatch methods. With a listener
 * set, the dialog does not dismiss itself, so the listener must; without one, each notify method
 * just dismisses. The title can be set before or after the views exist.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.xinuo.qiyu.R;

import app.util.DensityUtils;

import java.util.Objects;

public class InputDialog extends DialogFragment {

    /**
     * Null means no caller handles the buttons, and each notify method falls back to dismiss().
     */
    @Nullable
    public InputDialogListener listener;
    public Button cancelButton;
    public Button confirmButton;
    public ImageView closeIcon;
    public EditText codeInput;
    @Nullable
    public String title = null;
    public TextView titleView;

    /**
     * Cancel and close both report onCancel, so a listener cannot tell the two apart.
     */
    private void notifyCancel(View view) {
        if (listener != null) {
            listener.onCancel(this);
        } else {
            dismiss();
        }

    }

    private void notifyClose(View view) {
        if (listener != null) {
            listener.onCancel(this);
        } else {
            dismiss();
        }
    }

    private void notifyConfirm(View view) {
        if (listener != null) {
            listener.onConfirm(this);
        } else {
            dismiss();
        }
    }

    /**
     * Reads the field set in onCreateDialog, so it needs the dialog to be created first;
     * surrounding spaces are removed, e.g. " ab " gives "ab".
     */
    public String getInputText() {
        return codeInput.getText().toString().trim();
    }

    public void setListener(@Nullable InputDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the title for onCreateDialog to apply and updates the view at once if it already
     * exists, so either call order shows the title.
     */
    public void setTitle(@Nullable String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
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

        // Runs after super.onStart, when the dialog window exists; getDialog() must be non-null or
        // requireNonNull throws.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        //设置window背景
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //设置dialog宽高
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            // Width from DensityUtils.dp2px(340.67f), content height, centred, with the background
            // dimmed at 0.8.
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
        View view = View.inflate(getContext(), R.layout.app_dialog_my_input, null);
        codeInput = view.findViewById(R.id.et_code);
        closeIcon = view.findViewById(R.id.ivCancel);
        titleView = view.findViewById(R.id.tv_title);
        // Applies a title that setTitle stored before the views existed; with no title the
        // layout's own text stays.
        if (titleView != null && title != null) {
            titleView.setText(title);

        }
        cancelButton = view.findViewById(R.id.btn_cancel);
        confirmButton = view.findViewById(R.id.btn_confirm);
        cancelButton.setOnClickListener(new InputDialogCancelClickListener(this));
        closeIcon.setOnClickListener(new InputDialogCloseListener(this));
        confirmButton.setOnClickListener(new InputDialogConfirmListener(this));
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    public interface InputDialogListener {
        void onCancel(InputDialog dialog);

        void onConfirm(InputDialog dialog);
    }

    /**
     * Static bridges let the listener classes invoke the private notify methods on a given dialog.
     */
    public static void dispatchConfirmClick(InputDialog dialog, View view) {
        dialog.notifyConfirm(view);
    }

    public static void dispatchCloseClick(InputDialog dialog, View view) {
        dialog.notifyClose(view);
    }

    public static void dispatchCancelClick(InputDialog dialog, View view) {
        dialog.notifyCancel(view);
    }

}
