/*
 * Hands each onThrottleClick to the static VipIntroDialog.forwardCloseClick with the dialog
 * captured at construction, so that dialog's own handler performs the close.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.VipIntroDialog;

public final class VipIntroCloseClickListener implements ThrottleClickListener {
    public final VipIntroDialog dialog;

    public VipIntroCloseClickListener(VipIntroDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        VipIntroDialog.forwardCloseClick(dialog, view);
    }
}
