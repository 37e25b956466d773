/*
 * Click listener whose onThrottleClick calls MessageFragment.handleMainTaskClick with the held
 * fragment and the clicked view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageFragment;

public final class MessageMainTaskClickListener implements ThrottleClickListener {
    public final MessageFragment fragment;

    public MessageMainTaskClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        // onClick only hands this listener and the view to ClickThrottle.throttleClick; the
        // fragment action lives in onThrottleClick.
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        MessageFragment.handleMainTaskClick(fragment, v);
    }
}
