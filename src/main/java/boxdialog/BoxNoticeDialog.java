/*
 * Shows a fixed notice layout as a small floating dialog with no logic of its own. onCreateDialog
 * inflates the layout into an AlertDialog tied to the host activity. onStart runs after that
 * dialog exists and restyles its window: custom enter/exit animation, transparent background so
 * only the layout's own shape shows, no dimming behind, 300dp wide, content height, anchored to
 * the bottom.
 */
package boxdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.xinuo.qiyu.R;

import app.util.DensityUtils;

import java.util.Objects;

public class BoxNoticeDialog extends DialogFragment {

    public static BoxNoticeDialog newInstance() {
        return new BoxNoticeDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Fails at once with a NullPointerException if the fragment has no dialog, rather than
        // failing later on the window calls.
        Objects.requireNonNull(dialog);
        Window win = dialog.getWindow();
        win.setWindowAnimations(R.style.uikit_dialog_animation);
        win.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = win.getAttributes();
        if (null != params) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = DensityUtils.dp2px(300);
            params.dimAmount = 0.f;
            // With bottom gravity, y is an upward offset from the bottom edge, so the dialog
            // floats 128dp above it.
            params.y = DensityUtils.dp2px(128);
            params.gravity = Gravity.BOTTOM;
            win.setAttributes(params);
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View root = View.inflate(getContext(), R.layout.app_dialog_room_games_treasure_box_notice, null);
        return new AlertDialog
                .Builder(requireActivity())
                .setView(root)
                .create();
    }
}
