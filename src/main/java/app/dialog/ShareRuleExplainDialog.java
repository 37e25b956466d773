/*
 * Shows a buttonless dialog whose whole body is one inflated layout and that takes no arguments.
 * onCreateDialog wraps that layout in an AlertDialog, and onStart, which runs once the dialog
 * exists, restyles its window on every start to a centered, wrap-sized, dimmed box.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.xinuo.qiyu.R;

import java.util.Objects;

public class ShareRuleExplainDialog extends DialogFragment {
    public static ShareRuleExplainDialog newInstance() {
        return new ShareRuleExplainDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Stops with NullPointerException here if the fragment has no dialog, rather than failing
        // later on getWindow.
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);//动画
        window.setBackgroundDrawableResource(android.R.color.transparent);//背景透明
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.dimAmount = 0.4f;//设置对话框的黑暗度
            layoutParams.gravity = Gravity.CENTER;//此处可以设置dialog显示的位置
            // Writing the changed attributes back is what applies the wrap size, 0.4 dimming and
            // centering.
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // The null parent leaves the layout unattached; setView below places it in the dialog.
        View contentView = View.inflate(this.getContext(), R.layout.app_dialog_user_mine_share_rule_explain, null);

        // requireActivity throws IllegalStateException when the fragment is not attached.
        return new AlertDialog.Builder(requireActivity())
                .setView(contentView)
                .create();
    }
}
