/*
 * Sends each onThrottleClick on to the static CommonTieDialog.onConfirmClick with the dialog
 * stored at construction, where the dialog's own handler decides the confirm behaviour.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.CommonTieDialog;

public final class CommonTieConfirmClickListener implements ThrottleClickListener {
    public final CommonTieDialog dialog;

    public CommonTieConfirmClickListener(CommonTieDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        CommonTieDialog.onConfirmClick(dialog, view);
    }
}
