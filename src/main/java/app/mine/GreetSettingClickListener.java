/*
 * Click listener for GreetSettingActivity. Each tap goes through ClickThrottle.throttleClick, and
 * onThrottleClick calls the static onIntroClick with the stored activity and the view.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.GreetSettingActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class GreetSettingClickListener implements ThrottleClickListener {
    /**
     * Held as a strong reference, so the activity stays reachable while a view holds this
     * listener.
     */
    public final GreetSettingActivity target;

    public GreetSettingClickListener(GreetSettingActivity target) {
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
        GreetSettingActivity.onIntroClick(target, view);
    }

    
}
