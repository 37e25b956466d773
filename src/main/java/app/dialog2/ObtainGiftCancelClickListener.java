/*
 * Passes each onThrottleClick to the static ObtainGiftDialog.onCancelClick with the dialog stored
 * at construction, so the dialog's own handler performs the cancel behaviour.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.ObtainGiftDialog;

public final class ObtainGiftCancelClickListener implements ThrottleClickListener {
    public final ObtainGiftDialog dialog;

    public ObtainGiftCancelClickListener(ObtainGiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        ObtainGiftDialog.onCancelClick(dialog, view);
    }
}
