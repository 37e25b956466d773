/*
 * Throttled click listener for an EditInformationActivity. onClick delegates to
 * ClickThrottle.throttleClick, and onThrottleClick forwards the activity and view to the static
 * onBackButtonClicked. It keeps no state beyond the activity and uses ClickThrottle's default
 * throttle time.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.EditInformationActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class EditInformationClickListener implements ThrottleClickListener {
    /**
     * Activity handed to onBackButtonClicked; it is final and set only in the constructor.
     */
    public final EditInformationActivity activity;

    public EditInformationClickListener(EditInformationActivity editInformationActivity) {
        this.activity = editInformationActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        EditInformationActivity.onBackButtonClicked(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
