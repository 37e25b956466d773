package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.CommonTieDialog;

/**
 * Passes the dialog and the clicked view to CommonTieDialog.onFirstClick. It holds the dialog for
 * its lifetime.
 */
public final class CommonTieFirstClickListener implements ThrottleClickListener {
    public final CommonTieDialog dialog;

    public CommonTieFirstClickListener(CommonTieDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        CommonTieDialog.onFirstClick(dialog, view);
    }
}
