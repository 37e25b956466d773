/*
 * Forwards every onThrottleClick to the static CommonWhiteDialog.onCancelClick together with the
 * dialog stored in the constructor, whose own handler decides the cancel behaviour.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

public final class CommonWhiteCancelClickListener implements ThrottleClickListener {
    public final CommonWhiteDialog dialog;

    public CommonWhiteCancelClickListener(CommonWhiteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        CommonWhiteDialog.onCancelClick(dialog, view);
    }
}
