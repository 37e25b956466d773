/*
 * Throttled click wrapper: raw clicks go to ClickThrottle.throttleClick, and the throttled
 * callback forwards the wrapped listener and view to GiftDiscountController.dispatchGiftClick.
 */
package app.chat.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class GiftClickListener implements ThrottleClickListener {

    public final View.OnClickListener listener;

    public GiftClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        GiftDiscountController.dispatchGiftClick(listener, v);
    }
}
