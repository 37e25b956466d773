/*
 * Click listener for MyAuthenticationActivity. onClick routes clicks through
 * ClickThrottle.throttleClick, and getThrottleTime uses the default interval. onThrottleClick
 * forwards the view to MyAuthenticationActivity.onAuthClick, the same handler that
 * MyAuthenticationAuthClickListener calls.
 */
package app.mine;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.mine.MyAuthenticationActivity;

public final class MyAuthenticationVerifyClickListener implements ThrottleClickListener {
    private final MyAuthenticationActivity activity;

    public MyAuthenticationVerifyClickListener(MyAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View view) {
        MyAuthenticationActivity.onAuthClick(activity, view);
    }
}
