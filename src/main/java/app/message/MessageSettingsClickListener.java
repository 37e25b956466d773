/*
 * Stateless click listener. Clicks pass through ClickThrottle.throttleClick, and onThrottleClick
 * hands the view to the static IntimacyMessageFragment.onSettingsClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.IntimacyMessageFragment;

public final class MessageSettingsClickListener implements ThrottleClickListener {
    @Override
    public int getThrottleTime() {
        // Uses the shared default interval from ClickThrottle.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        IntimacyMessageFragment.onSettingsClick(view);
    }
}
