package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.CommonTieDialog;

/**
 * Passes the dialog and the clicked view to CommonTieDialog.onCancelClick. It keeps a strong
 * reference to the dialog.
 */
public final class CommonTieCancelClickListener implements ThrottleClickListener {
    public final CommonTieDialog dialog;

    public CommonTieCancelClickListener(CommonTieDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        CommonTieDialog.onCancelClick(dialog, view);
    }
}
