/*
 * Click listener for BindCodeActivity. onClick passes each tap to ClickThrottle.throttleClick, and
 * onThrottleClick calls the static submitFromClick with the stored activity and the view.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.BindCodeActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class BindCodeClickListener implements ThrottleClickListener {
    /**
     * Held as a strong reference, so the activity stays reachable while a view holds this
     * listener.
     */
    public final BindCodeActivity target;

    public BindCodeClickListener(BindCodeActivity target) {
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
        BindCodeActivity.submitFromClick(target, view);
    }

}
