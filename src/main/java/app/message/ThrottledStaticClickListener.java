/*
 * Throttled click listener whose onThrottleClick calls MessageHelpFragment.onNotificationOpenClick
 * with the clicked view. onClick and getThrottleTime keep the ThrottleClickListener defaults, so
 * only the forwarding target is specific to this class.
 */
package app.message;

import android.view.View;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageHelpFragment;

/**
 * Holds no owner. Every instance calls the same static MessageHelpFragment handler.
 */
public final class ThrottledStaticClickListener implements ThrottleClickListener {

    @Override
    public int getThrottleTime() {
        return ThrottleClickListener.super.getThrottleTime();
    }

    @Override
    public void onClick(View v) {
        ThrottleClickListener.super.onClick(v);
    }

    @Override
    public void onThrottleClick(View v) {
        MessageHelpFragment.onNotificationOpenClick(v);
    }
}
