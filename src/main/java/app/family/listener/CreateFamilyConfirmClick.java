/*
 * Click listener for the create-family confirm action. A tap goes to ClickThrottle first, and the
 * action itself calls CreateFamilyActivity.onConfirmClick with the activity held since
 * construction.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.CreateFamilyActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class CreateFamilyConfirmClick implements ThrottleClickListener {
    public final CreateFamilyActivity activity;

    public CreateFamilyConfirmClick(CreateFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        // The interval is not set here; ClickThrottle supplies its default for this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        CreateFamilyActivity.onConfirmClick(activity, view);
    }
}
