/*
 * Tip dialog whose confirm button, wired through a throttled listener, closes it. onStart styles
 * the window as a centered, wrap-content box with a transparent background and a half-dimmed
 * backdrop.
 */
package app.chat.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.xinuo.qiyu.R;

import java.util.Objects;

public class MessageTipDialog extends DialogFragment {

    public static void onConfirmClick(MessageTipDialog dialog, View view) {
        dialog.dismissDialog(view);
    }

    public static MessageTipDialog newInstance() {
        return new MessageTipDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_message_tip, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws NullPointerException if the fragment has no dialog at this point.
        Window window = Objects.requireNonNull(this.getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            // dimAmount 0.5 darkens the screen behind the dialog halfway on the 0 to 1 scale.
            params.dimAmount = 0.5f;
            params.gravity = Gravity.CENTER;

            // Changed attributes take effect only after being set back on the window.
            window.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new MessageTipConfirmClickListener(this));
    }

    private void dismissDialog(View view) {
        this.dismiss();
    }

}
