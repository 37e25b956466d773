/*
 * Click listener for VoiceIdentifyActivity. onClick routes each click through
 * ClickThrottle.throttleClick with this listener, and getThrottleTime returns ClickThrottle's
 * default interval. onThrottleClick forwards the view to VoiceIdentifyActivity.onBackClick for the
 * activity given at construction.
 */
package app.mine;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.mine.VoiceIdentifyActivity;

public final class VoiceIdentifyBackClickListener implements ThrottleClickListener {
    private final VoiceIdentifyActivity activity;

    public VoiceIdentifyBackClickListener(VoiceIdentifyActivity activity) {
        this.activity = activity;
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
        VoiceIdentifyActivity.onBackClick(activity, view);
    }
}
