/*
 * ThrottleClickListener that holds a MessageFragment and a TUser and, from onThrottleClick, passes
 * both plus the clicked view to the static MessageFragment.onChatWithUserClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.datacenter.db.entity.TUser;

public final class ConversationChatWithUserClick implements ThrottleClickListener {
    public final MessageFragment controller;
    public final TUser user;

    public ConversationChatWithUserClick(MessageFragment controller, TUser user) {
        this.controller = controller;
        this.user = user;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Does not run the handler itself; the handler is reached only from onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageFragment.onChatWithUserClick(this.controller, this.user, view);
    }
}
