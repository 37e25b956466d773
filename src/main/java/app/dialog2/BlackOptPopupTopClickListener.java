/*
 * Passes every onThrottleClick to the static BlackOptPopup.onTopClick with the popup kept from the
 * constructor, so that popup's handler performs the top action.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.BlackOptPopup;

public final class BlackOptPopupTopClickListener implements ThrottleClickListener {
    public final BlackOptPopup dialog;

    public BlackOptPopupTopClickListener(BlackOptPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        BlackOptPopup.onTopClick(dialog, view);
    }
}
