/*
 * Sends each onThrottleClick to the static CommonTipDialog.onConfirmClick along with the dialog
 * held since construction, so that dialog handles its confirm click.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.CommonTipDialog;

public final class CommonTipClickListener implements ThrottleClickListener {
    public final CommonTipDialog dialog;

    public CommonTipClickListener(CommonTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        CommonTipDialog.onConfirmClick(dialog, view);
    }
}
