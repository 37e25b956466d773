/*
 * Click listener for MyIncomeActivity. onClick hands each click to ClickThrottle.throttleClick
 * with this listener, and getThrottleTime returns ClickThrottle's default. onThrottleClick
 * forwards the view to MyIncomeActivity.handleActionClick for the stored activity.
 */
package app.mine;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.mine.MyIncomeActivity;

public final class MyIncomeActionClickListener implements ThrottleClickListener {
    private final MyIncomeActivity activity;

    public MyIncomeActionClickListener(MyIncomeActivity activity) {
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
        MyIncomeActivity.handleActionClick(activity, view);
    }
}
