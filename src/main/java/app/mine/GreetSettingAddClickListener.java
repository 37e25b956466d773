/*
 * Click listener for GreetSettingTextFragment. onClick routes each click through
 * ClickThrottle.throttleClick with this listener, and getThrottleTime returns ClickThrottle's
 * default. onThrottleClick forwards the view to GreetSettingTextFragment.handleAddClick for the
 * fragment given at construction.
 */
package app.mine;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.mine.GreetSettingTextFragment;

public final class GreetSettingAddClickListener implements ThrottleClickListener {
    private final GreetSettingTextFragment target;

    public GreetSettingAddClickListener(GreetSettingTextFragment target) {
        this.target = target;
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
    public final void onThrottleClick(View view) {
        GreetSettingTextFragment.handleAddClick(target, view);
    }
}
