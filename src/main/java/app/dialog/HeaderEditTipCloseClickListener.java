/*
 * Stores one HeaderEditTipDialog and calls the static HeaderEditTipDialog.onCloseClick with it and
 * the clicked view whenever onThrottleClick is invoked through ThrottleClickListener.
 */
package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.HeaderEditTipDialog;

import app.util.ThrottleClickListener;

public final class HeaderEditTipCloseClickListener implements ThrottleClickListener{
    public final HeaderEditTipDialog dialog;
    public HeaderEditTipCloseClickListener(HeaderEditTipDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onThrottleClick(View v) {
        HeaderEditTipDialog.onCloseClick(dialog, v);
    }
}
