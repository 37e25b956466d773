/*
 * Click listener that holds an ImageHelper and an ImageMessageInfo. Taps go through
 * ClickThrottle.throttleClick, and onThrottleClick passes both, with the view, to
 * ImageHelper.onImageClick.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ImageClickListener implements ThrottleClickListener {

    public final ImageHelper helper;
    public final ImageMessageInfo info;

    public ImageClickListener(ImageHelper helper, ImageMessageInfo info) {
        this.helper = helper;
        this.info = info;
    }

    @Override
    public int getThrottleTime() {
        // The throttle interval is ClickThrottle's default for this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        ImageHelper.onImageClick(helper, info, v);
    }
}
