package app.dialog2;

import android.view.View;

import com.evdarex.sliao.ui.widget.GiftDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Throttled click that forwards to GiftDialog's family-select handler for the dialog given at
 * construction.
 */
public final class GiftDialogFamilySelectClick implements ThrottleClickListener {
    public final GiftDialog dialog;

    public GiftDialogFamilySelectClick(GiftDialog giftDialog) {
        this.dialog = giftDialog;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to ClickThrottle. The action itself is in onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        GiftDialog.invokeShowFamilySelectDialog(this.dialog, view);
    }
}
