/*
 * Click listener that onViewCreated attaches to the dialog's cancel button. onClick routes each
 * click through ClickThrottle.throttleClick with this listener, and onThrottleClick calls the
 * dialog's package-private onCancelClick, which acts only when a dialog listener is set.
 */
package com.evdarex.sliao.ui.call.dialog;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * @see VideoAndVoiceApplyDialog#cancelBTN
 */
public final class VideoAndVoiceApplyCancelClickListener implements ThrottleClickListener {
	public final VideoAndVoiceApplyDialog dialog;

	public VideoAndVoiceApplyCancelClickListener(VideoAndVoiceApplyDialog dialog) {
		this.dialog = dialog;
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
		dialog.onCancelClick(view);
	}
}
