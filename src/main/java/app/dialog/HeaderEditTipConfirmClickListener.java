/*
 * Passes each onThrottleClick on to the static HeaderEditTipDialog.onConfirmClick, giving it the
 * dialog captured in the constructor together with the view that received the click.
 */
package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.HeaderEditTipDialog;

import app.util.ThrottleClickListener;

public final class HeaderEditTipConfirmClickListener implements ThrottleClickListener{
    public final HeaderEditTipDialog dialog;
    public HeaderEditTipConfirmClickListener(HeaderEditTipDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onThrottleClick(View v) {
        HeaderEditTipDialog.onConfirmClick(dialog, v);
    }
}
