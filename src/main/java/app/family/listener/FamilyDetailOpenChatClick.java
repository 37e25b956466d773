/*
 * Click listener whose action calls FamilyDetailActivity.openFamilyChat with the activity it
 * holds; raw taps are passed to ClickThrottle first.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyDetailOpenChatClick implements ThrottleClickListener {
    public final FamilyDetailActivity activity;

    public FamilyDetailOpenChatClick(FamilyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // No work happens here; ClickThrottle gets this listener and the view, and the action is
        // in onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        FamilyDetailActivity.openFamilyChat(activity, view);
    }
}
