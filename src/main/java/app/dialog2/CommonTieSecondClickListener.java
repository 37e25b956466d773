package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.CommonTieDialog;

/**
 * Passes the dialog and the clicked view to CommonTieDialog.onSecondClick. It keeps a strong
 * reference to the dialog.
 */
public final class CommonTieSecondClickListener implements ThrottleClickListener {
    public final CommonTieDialog dialog;

    public CommonTieSecondClickListener(CommonTieDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        CommonTieDialog.onSecondClick(dialog, view);
    }
}
