/*
 * Throttled click handler whose onThrottleClick only sends a fixed not-yet-open notice through the
 * success callback of the located TransferCallback. MineFragment puts it on the invite entry when
 * the server's invite switch is off.
 */
package app.mine;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import service.ServiceLocator;

import app.error2.TransferCallback;

public class ComingSoonClickListener implements ThrottleClickListener {
    private final MineFragment fragment;

    public ComingSoonClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public void onThrottleClick(View v) {
        ServiceLocator.get(TransferCallback.class).onSuccess("尚未开放~");
    }
}
