package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyIncomeActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * MyIncomeActivity's income-detail listener; throttled clicks go to onIncomeDetailClick instead of
 * onIncomeClick. The activity stays reachable while the view holds this listener.
 */
public final class MyIncomeDetailClickListener implements ThrottleClickListener {
    public final MyIncomeActivity target;

    public MyIncomeDetailClickListener(MyIncomeActivity target) {
        this.target = target;
    }

    @Override
    public int getThrottleTime() { return ClickThrottle.defaultThrottleTime(this); }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MyIncomeActivity.onIncomeDetailClick(target, view);
    }

    
}
