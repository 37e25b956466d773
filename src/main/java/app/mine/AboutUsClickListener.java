/*
 * Click listener for AboutUsActivity. onClick hands every tap to ClickThrottle.throttleClick, and
 * onThrottleClick calls the activity's static onUserAgreementClick with the stored target.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.AboutUsActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class AboutUsClickListener implements ThrottleClickListener {
    /**
     * Held as a strong reference, so the activity stays reachable for as long as a view keeps this
     * listener.
     */
    public final AboutUsActivity target;

    public AboutUsClickListener(AboutUsActivity target) {
        this.target = target;
    }

    @Override
    public int getThrottleTime() { return ClickThrottle.defaultThrottleTime(this); }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        AboutUsActivity.onUserAgreementClick(target, view);
    }
}
