/*
 * Forwards each onThrottleClick to the static AppUpgradeDialog.onCancelClick with the dialog
 * captured in the constructor, so the dialog's own handler decides what a cancel click does.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.AppUpgradeDialog;

public final class AppUpgradeCancelClickListener implements ThrottleClickListener {
    public final AppUpgradeDialog dialog;

    public AppUpgradeCancelClickListener(AppUpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        AppUpgradeDialog.onCancelClick(dialog, view);
    }
}
