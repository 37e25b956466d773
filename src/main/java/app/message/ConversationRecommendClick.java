/*
 * ThrottleClickListener carrying a MessageFragment and the TUser it was built for; onThrottleClick
 * passes both with the view to MessageFragment.onRecommendClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.datacenter.db.entity.TUser;

public final class ConversationRecommendClick implements ThrottleClickListener {
    public final MessageFragment controller;
    /**
     * Fixed at construction, so each user needs its own listener instance.
     */
    public final TUser user;

    public ConversationRecommendClick(MessageFragment controller, TUser user) {
        this.controller = controller;
        this.user = user;
    }

    @Override
    public int getThrottleTime() {
        // The interval is ClickThrottle's default for this listener; no per-button value is set.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageFragment.onRecommendClick(this.controller, this.user, view);
    }
}
