/*
 * Click listener for GreetSettingAudioFragment. Taps go through ClickThrottle.throttleClick, and
 * onThrottleClick calls the static forwardAddClick with the stored fragment and the view.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.GreetSettingAudioFragment;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class MineItemClickListener implements ThrottleClickListener {
    /**
     * Held as a strong reference, so the fragment stays reachable while a view holds this
     * listener.
     */
    public final GreetSettingAudioFragment target;

    public MineItemClickListener(GreetSettingAudioFragment target) {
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
        GreetSettingAudioFragment.forwardAddClick(target, view);
    }

}
