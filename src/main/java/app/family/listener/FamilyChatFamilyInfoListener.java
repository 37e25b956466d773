/*
 * Routes a tap on the family-info entry of FamilyChatActivity into the static onFamilyInfoClick,
 * along with the stored activity and the tapped view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyChatActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyChatFamilyInfoListener implements ThrottleClickListener {
    public final FamilyChatActivity activity;

    public FamilyChatFamilyInfoListener(
            FamilyChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Goes through ClickThrottle.throttleClick with this listener instead of calling
        // onFamilyInfoClick directly.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilyChatActivity.onFamilyInfoClick(activity, view);
    }
}
