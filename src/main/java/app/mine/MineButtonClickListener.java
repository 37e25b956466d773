/*
 * Throttled click listener for a GreetSettingImageFragment. onClick goes through
 * ClickThrottle.throttleClick, and onThrottleClick forwards the fragment and view to the
 * fragment's static forwardAddClick. The interval is ClickThrottle's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.GreetSettingImageFragment;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class MineButtonClickListener implements ThrottleClickListener {
    /**
     * Fragment passed to forwardAddClick; unlike the position listener, no item index is kept
     * here.
     */
    public final GreetSettingImageFragment fragment;

    public MineButtonClickListener(GreetSettingImageFragment greetSettingImageFragment) {
        this.fragment = greetSettingImageFragment;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        GreetSettingImageFragment.forwardAddClick(this.fragment, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
