/*
 * Forwards a click to the static FamilyChatActivity.onFamilyRankClick, handing over the stored
 * activity and the view that was clicked.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyChatActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyChatRankListener implements ThrottleClickListener {
    public final FamilyChatActivity activity;

    public FamilyChatRankListener(
            FamilyChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // The click is handed to ClickThrottle.throttleClick as this listener plus view; the rank
        // handler runs inside onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilyChatActivity.onFamilyRankClick(activity, view);
    }
}
