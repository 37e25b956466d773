/*
 * Click listener whose onThrottleClick calls MessageInteractionActivity.clickBack with the
 * activity given at construction and the clicked view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageInteractionActivity;

public final class InteractionActivityClickListener implements ThrottleClickListener {
    public final MessageInteractionActivity activity;

    public InteractionActivityClickListener(MessageInteractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        // onClick does not call clickBack itself; it passes this listener and the view to
        // ClickThrottle.throttleClick.
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        MessageInteractionActivity.clickBack(activity, v);
    }
}
