/*
 * Click listener for the main user-message floating view. onClick hands each click to
 * ClickThrottle rather than acting on it, using the default throttle time. onThrottleClick
 * forwards the click, with the stored floating view and MessageTop, to
 * MainUserMessageFloating.forwardUserClick.
 */
package app.message.floating;

import android.view.View;

import com.evdarex.sliao.manager.message.top.MessageTop;
import com.evdarex.sliao.ui.main.widget.MainUserMessageFloating;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class MainFloatingClickHandler implements ThrottleClickListener {
    public final MainUserMessageFloating floating;
    public final MessageTop messageTop;

    public MainFloatingClickHandler(MainUserMessageFloating floating, MessageTop messageTop) {
        this.floating = floating;
        this.messageTop = messageTop;
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public final void onThrottleClick(View v) {
        MainUserMessageFloating.forwardUserClick(floating, messageTop, v);
    }
}
