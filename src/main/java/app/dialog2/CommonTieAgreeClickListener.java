package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.CommonTieDialog;

/**
 * Passes the dialog and the clicked view to CommonTieDialog.onAgreeClick. It holds the dialog for
 * its lifetime.
 */
public final class CommonTieAgreeClickListener implements ThrottleClickListener {
    public final CommonTieDialog dialog;

    public CommonTieAgreeClickListener(CommonTieDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        CommonTieDialog.onAgreeClick(dialog, view);
    }
}
