/*
 * Routes clicks on a MsgOptPopup's delete entry: onClick gives each click and this listener to
 * ClickThrottle.throttleClick, and onThrottleClick passes the view to
 * MsgOptPopup.dispatchDeleteClick with the popup held since construction; getThrottleTime uses
 * ClickThrottle's default.
 */
package app.dialog2;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.MsgOptPopup;

public final class MsgOptPopupDeleteClickListener implements ThrottleClickListener {
    public final MsgOptPopup popup;

    public MsgOptPopupDeleteClickListener(MsgOptPopup msgOptPopup) {
        this.popup = msgOptPopup;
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
        MsgOptPopup.dispatchDeleteClick(this.popup, view);
    }
}
