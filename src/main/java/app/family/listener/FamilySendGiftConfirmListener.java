/*
 * Forwards a click to the static FamilySendGiftUserListActivity.onConfirmClicked with the activity
 * held since construction and the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilySendGiftUserListActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilySendGiftConfirmListener implements ThrottleClickListener {
    public final FamilySendGiftUserListActivity activity;

    public FamilySendGiftConfirmListener(
            FamilySendGiftUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Handing the click to ClickThrottle.throttleClick first, rather than to onConfirmClicked,
        // keeps the confirm handler behind the throttle path.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilySendGiftUserListActivity.onConfirmClicked(activity, view);
    }
}
