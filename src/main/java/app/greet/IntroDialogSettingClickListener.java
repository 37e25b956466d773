/*
 * Throttled click listener holding an AutoGreetIntroDialog: onClick hands the view to
 * ClickThrottle, and within this class only onThrottleClick reaches the dialog, through
 * forwardSettingClick.
 */
package app.greet;

import android.view.View;

import com.evdarex.sliao.ui.home.widget.AutoGreetIntroDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * 自动打招呼介绍对话框的节流点击监听器，把点击交给对话框处理。
 */
public final class IntroDialogSettingClickListener implements ThrottleClickListener {

    public final AutoGreetIntroDialog dialog;

    public IntroDialogSettingClickListener(AutoGreetIntroDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleTime() {
        // Uses ClickThrottle's default interval for this listener rather than a value of its own.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public void onThrottleClick(View v) {
        AutoGreetIntroDialog.forwardSettingClick(dialog, v);
    }
}
