/*
 * Click listener for a ModifyUserSignActivity. onClick passes itself and the view to
 * ClickThrottle.throttleClick, and onThrottleClick calls the static onSaveClick with the activity
 * and view. getThrottleTime takes ClickThrottle's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.ModifyUserSignActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ModifyUserSignClickListener implements ThrottleClickListener {
    /**
     * Activity handed to onSaveClick; it is final and set only in the constructor.
     */
    public final ModifyUserSignActivity activity;

    public ModifyUserSignClickListener(ModifyUserSignActivity modifyUserSignActivity) {
        this.activity = modifyUserSignActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        ModifyUserSignActivity.onSaveClick(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
