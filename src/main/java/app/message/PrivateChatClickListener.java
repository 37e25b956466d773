/*
 * Click listener for the private chat screen that passes each throttled click to
 * PrivateChatActivity.onChatViewClick. onClick and getThrottleTime keep the ThrottleClickListener
 * defaults, and onThrottleClick forwards the clicked view to the activity.
 */
package app.message;

import android.view.View;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatClickListener implements ThrottleClickListener
{
    private final PrivateChatActivity activity;

    PrivateChatClickListener(PrivateChatActivity activity)
    {
        this.activity = activity;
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
        this.activity.onChatViewClick(v);
    }
}
