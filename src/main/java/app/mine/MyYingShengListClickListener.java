/*
 * Click listener for MyYingShengkListActivity. Each tap goes through ClickThrottle.throttleClick,
 * and onThrottleClick calls the static onTipClick with the stored activity and the tapped view.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyYingShengkListActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class MyYingShengListClickListener implements ThrottleClickListener {
    /**
     * Held as a strong reference, so the activity stays reachable while a view holds this
     * listener.
     */
    public final MyYingShengkListActivity target;

    public MyYingShengListClickListener(MyYingShengkListActivity target) {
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
        MyYingShengkListActivity.onTipClick(target, view);
    }

    
}
