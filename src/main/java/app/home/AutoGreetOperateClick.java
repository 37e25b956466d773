/*
 * Click listener for the card's operate button. onClick passes the event to
 * ClickThrottle.throttleClick with this listener, and onThrottleClick forwards the stored card and
 * lifecycle owner to AutoGreetCard.handleOperateClick, which starts or stops auto greeting.
 */
package app.home;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class AutoGreetOperateClick implements ThrottleClickListener {

    public final AutoGreetCard card;

    /**
     * Scopes the requests the toggle starts, so they are disposed on this owner's ON_DESTROY.
     */
    public final LifecycleOwner owner;

    public AutoGreetOperateClick(AutoGreetCard card, LifecycleOwner owner) {
        this.card = card;
        this.owner = owner;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        AutoGreetCard.handleOperateClick(this.card, this.owner, view);
    }
}
