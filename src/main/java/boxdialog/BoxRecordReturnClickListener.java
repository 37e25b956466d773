/*
 * Throttled click listener holding a BoxRecordDialog; each click that passes the throttle is
 * forwarded to dispatchReturnClick, which dismisses that dialog.
 */
package boxdialog;

import android.view.View;

import app.util.ThrottleClickListener;

public final class BoxRecordReturnClickListener implements ThrottleClickListener {
    public final BoxRecordDialog owner;

    public BoxRecordReturnClickListener(BoxRecordDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onThrottleClick(View v) {
        BoxRecordDialog.dispatchReturnClick(owner, v);
    }
}
