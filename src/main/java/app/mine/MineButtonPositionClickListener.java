/*
 * Throttled click listener bound to one item position of a GreetSettingImageFragment. onClick
 * routes through ClickThrottle.throttleClick. onThrottleClick calls forwardDeleteClick with the
 * fragment, the stored position and the view. Because the position is final, each item needs its
 * own instance.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.GreetSettingImageFragment;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class MineButtonPositionClickListener implements ThrottleClickListener {
    /**
     * Fixed at construction; if the items shift after the listener is made, nothing here updates
     * this index.
     */
    public final int position;
    public final GreetSettingImageFragment owner;

    public MineButtonPositionClickListener(GreetSettingImageFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        GreetSettingImageFragment.forwardDeleteClick(this.owner, this.position, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
