/*
 * Sends clicks on a MyRealAuthenticationActivity view to ClickThrottle.throttleClick. Its
 * onThrottleClick calls the activity's static onConfirmButtonClick with the activity and view. No
 * interval is chosen here; getThrottleTime returns the value from
 * ClickThrottle.defaultThrottleTime.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyRealAuthenticationActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class MyRealAuthenticationClickListener implements ThrottleClickListener {
    /**
     * Activity passed to onConfirmButtonClick; it is set once in the constructor.
     */
    public final MyRealAuthenticationActivity activity;

    public MyRealAuthenticationClickListener(MyRealAuthenticationActivity myRealAuthenticationActivity) {
        this.activity = myRealAuthenticationActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MyRealAuthenticationActivity.onConfirmButtonClick(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
