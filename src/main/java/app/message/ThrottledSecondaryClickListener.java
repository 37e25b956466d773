/*
 * Throttled click listener that passes clicks to MessageFragment's static onSelectSecondPageClick,
 * along with the fragment it was built with. onClick and getThrottleTime keep the
 * ThrottleClickListener defaults, and onThrottleClick does the forwarding.
 */
package app.message;

import android.view.View;

import app.util.ThrottleClickListener;

public final class ThrottledSecondaryClickListener implements ThrottleClickListener
{
    private final MessageFragment owner;

    ThrottledSecondaryClickListener(MessageFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public int getThrottleTime()
    {
        return ThrottleClickListener.super.getThrottleTime();
    }

    @Override
    public void onClick(View v)
    {
        ThrottleClickListener.super.onClick(v);
    }

    @Override
    public void onThrottleClick(View v)
    {
        MessageFragment.onSelectSecondPageClick(this.owner, v);
    }
}
