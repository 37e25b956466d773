/*
 * Click listener for the card's info icon. onClick hands the event to ClickThrottle.throttleClick
 * along with this listener, and onThrottleClick opens the intro dialog through
 * AutoGreetCard.handleInfoClick on the stored card.
 */
package app.home;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class AutoGreetInfoClick implements ThrottleClickListener {

    public final AutoGreetCard card;

    public AutoGreetInfoClick(AutoGreetCard card) {
        this.card = card;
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
        AutoGreetCard.handleInfoClick(this.card, view);
    }
}
