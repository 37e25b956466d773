/*
 * Click listener for MyRealRGAuthenticationActivity. onClick hands each click to
 * ClickThrottle.throttleClick with this listener, and getThrottleTime returns ClickThrottle's
 * default interval. onThrottleClick forwards the view to
 * MyRealRGAuthenticationActivity.onSubmitButtonClick for the activity given at construction.
 */
package app.mine;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.mine.MyRealRGAuthenticationActivity;

public final class MyRealRGAuthSubmitClickListener implements ThrottleClickListener {
    private final MyRealRGAuthenticationActivity activity;

    public MyRealRGAuthSubmitClickListener(MyRealRGAuthenticationActivity activity) {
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
        MyRealRGAuthenticationActivity.onSubmitButtonClick(activity, view);
    }
}
