/*
 * Forwards clicks to the gift dialog it was built with. onClick passes each click, with this
 * listener, to ClickThrottle.throttleClick, and onThrottleClick calls
 * MoLiaoGiftDialog.invokeShowFamilySelectDialog with the stored dialog and view. getThrottleTime
 * uses ClickThrottle's default for this instance.
 */
package app.dialog2;

import android.view.View;

import com.evdarex.sliao.ui.widget.MoLiaoGiftDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class GiftDialogFamilySelectClick implements ThrottleClickListener {
    public final MoLiaoGiftDialog dialog;

    public GiftDialogFamilySelectClick(MoLiaoGiftDialog giftDialog) {
        this.dialog = giftDialog;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MoLiaoGiftDialog.invokeShowFamilySelectDialog(this.dialog, view);
    }
}
