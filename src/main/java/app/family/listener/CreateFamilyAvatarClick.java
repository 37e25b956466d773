package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.CreateFamilyActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Holds only the activity, so the avatar handler gets no row data beyond the clicked view.
 */
public final class CreateFamilyAvatarClick implements ThrottleClickListener {
    public final CreateFamilyActivity activity;

    public CreateFamilyAvatarClick(CreateFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        // ClickThrottle, not this method, receives the raw onClick.
        CreateFamilyActivity.onAvatarClick(activity, view);
    }
}
