/*
 * Shows the square rules in a centred, content-sized dialog over a lightly dimmed screen.
 * onViewCreated wires the confirm button to a throttled RuleConfirmClickListener. That listener
 * reaches the private dismissRule through the static onConfirmClick, which closes the dialog.
 */
package app.square.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.xinuo.qiyu.R;

import java.util.Objects;

public class SquareRuleDialogFragment extends DialogFragment {

    public static SquareRuleDialogFragment newInstance() {
        return new SquareRuleDialogFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_square_rule_explain, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // Window setup needs the dialog to exist; a null from getDialog throws
        // NullPointerException here.
        Objects.requireNonNull(dialog);
        final Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            // Dims the screen behind the dialog at 0.4, while width and height follow the layout's
            // content.
            params.dimAmount = 0.4f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_confirm).setOnClickListener(new RuleConfirmClickListener(this));
    }

    public static void onConfirmClick(SquareRuleDialogFragment dialog, View view) {
        dialog.dismissRule(view);
    }

    /**
     * The view argument is unused; the dialog closes the same way whichever view was tapped.
     */
    private void dismissRule(View v) {
        dismiss();
    }
}
