/*
 * Click listener for the confirm action of a RecommendVideoCallDialog. onClick hands each click to
 * ClickThrottle.throttleClick with this listener, and onThrottleClick forwards to the dialog's
 * static invokeConfirm.
 */
package com.evdarex.sliao.ui.call.dialog;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class RecommendVideoCallConfirmClickListener implements ThrottleClickListener {
	public final RecommendVideoCallDialog dialog;

	public RecommendVideoCallConfirmClickListener(RecommendVideoCallDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public int getThrottleTime() {
		// Uses ClickThrottle's default interval, not a value set per listener.
		return ClickThrottle.defaultThrottleTime(this);
	}

	@Override
	public void onClick(View view) {
		ClickThrottle.throttleClick(this, view);
	}

	@Override
	public final void onThrottleClick(View view) {
		RecommendVideoCallDialog.invokeConfirm(dialog, view);
	}
}
