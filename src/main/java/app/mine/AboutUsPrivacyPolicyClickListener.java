/*
 * Click listener for AboutUsActivity. Each tap goes to ClickThrottle.throttleClick, and
 * onThrottleClick calls the static onPrivacyPolicyClick with the stored activity and the tapped
 * view.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.AboutUsActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class AboutUsPrivacyPolicyClickListener implements ThrottleClickListener {
    /**
     * Held as a strong reference, so the activity stays reachable while a view holds this
     * listener.
     */
    public final AboutUsActivity target;

    public AboutUsPrivacyPolicyClickListener(AboutUsActivity target) {
        this.target = target;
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
        AboutUsActivity.onPrivacyPolicyClick(target, view);
    }

    
}
