/*
 * Hands every onThrottleClick to the static AppUpgradeDialog.onConfirmClick with the dialog given
 * at construction, leaving all confirm logic to that dialog's own handler method.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.AppUpgradeDialog;

public final class AppUpgradeConfirmClickListener implements ThrottleClickListener {
    public final AppUpgradeDialog dialog;

    public AppUpgradeConfirmClickListener(AppUpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        AppUpgradeDialog.onConfirmClick(dialog, view);
    }
}
