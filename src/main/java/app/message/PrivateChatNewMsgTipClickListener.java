/*
 * Click listener whose onThrottleClick calls PrivateChatActivity.clickNewMsgBottomTip with the
 * activity held since construction and the clicked view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatNewMsgTipClickListener implements ThrottleClickListener {
    public final PrivateChatActivity activity;

    public PrivateChatNewMsgTipClickListener(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        // onClick does no work itself; it passes this listener and the view to
        // ClickThrottle.throttleClick.
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        PrivateChatActivity.clickNewMsgBottomTip(activity, v);
    }
}
