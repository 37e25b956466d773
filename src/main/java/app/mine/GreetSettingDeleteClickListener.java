/*
 * Click listener for GreetSettingTextFragment. onClick routes clicks through
 * ClickThrottle.throttleClick, and getThrottleTime returns the default interval. onThrottleClick
 * calls GreetSettingTextFragment.handleDeleteClick with the stored fragment, the view and an
 * index.
 */
package app.mine;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.mine.GreetSettingTextFragment;

public final class GreetSettingDeleteClickListener implements ThrottleClickListener {
    private final GreetSettingTextFragment target;
    /**
     * Fixed at construction and passed unchanged with every click, so each delete control needs
     * its own listener instance.
     */
    private final int index;

    public GreetSettingDeleteClickListener(GreetSettingTextFragment target, int index) {
        this.target = target;
        this.index = index;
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
        GreetSettingTextFragment.handleDeleteClick(target, index, view);
    }
}
