/*
 * Click listener for GreetSettingAudioFragment bound to one item index. Taps go through
 * ClickThrottle.throttleClick, and onThrottleClick passes the stored fragment, index and view to
 * forwardDeleteClick.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.GreetSettingAudioFragment;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class MineIndexClickListener implements ThrottleClickListener {
    public final GreetSettingAudioFragment target;
    /**
     * Fixed when the listener is created, so each listener always reports the index it was built
     * for.
     */
    public final int index;

    public MineIndexClickListener(GreetSettingAudioFragment target, int index) {
        this.target = target;
        this.index = index;
    }

    @Override
    public int getThrottleTime() { return ClickThrottle.defaultThrottleTime(this); }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        GreetSettingAudioFragment.forwardDeleteClick(target, index, view);
    }

    
}
