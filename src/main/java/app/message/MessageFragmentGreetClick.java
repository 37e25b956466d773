/*
 * ThrottleClickListener whose onThrottleClick calls the static MessageHelpFragment.clickGreet with
 * the fragment given at construction and the clicked view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageHelpFragment;

public final class MessageFragmentGreetClick implements ThrottleClickListener {
    /**
     * Final field set only by the constructor, so the target fragment cannot change.
     */
    public final MessageHelpFragment fragment;

    public MessageFragmentGreetClick(MessageHelpFragment fragment) {
        this.fragment = fragment;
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
        MessageHelpFragment.clickGreet(this.fragment, view);
    }
}
