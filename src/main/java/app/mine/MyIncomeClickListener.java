/*
 * Click listener for MyIncomeActivity. Each tap goes to ClickThrottle.throttleClick, and
 * onThrottleClick calls the static onIncomeClick with the stored activity and the view.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyIncomeActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class MyIncomeClickListener implements ThrottleClickListener {
    /**
     * Held as a strong reference, so the activity stays reachable while a view holds this
     * listener.
     */
    public final MyIncomeActivity target;

    public MyIncomeClickListener(MyIncomeActivity target) {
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
        MyIncomeActivity.onIncomeClick(target, view);
    }

    
}
