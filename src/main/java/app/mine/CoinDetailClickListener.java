/*
 * Click listener whose target is a StartDateClickListener. Taps go to ClickThrottle.throttleClick,
 * and onThrottleClick calls the static onClearStartDate with that target and the tapped view.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.StartDateClickListener;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class CoinDetailClickListener implements ThrottleClickListener  {
    /**
     * Held as a strong reference, so the target stays reachable while a view holds this listener.
     */
    public final StartDateClickListener target;

    public CoinDetailClickListener(StartDateClickListener target) {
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
        StartDateClickListener.onClearStartDate(target, view);
    }

    
}
