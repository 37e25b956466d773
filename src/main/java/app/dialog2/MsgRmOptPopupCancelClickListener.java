/*
 * Routes clicks on a MsgRmOptPopup's cancel entry: onClick gives each click and this listener to
 * ClickThrottle.throttleClick, and onThrottleClick passes the view to
 * MsgRmOptPopup.dispatchCancelClick with the popup held since construction; getThrottleTime uses
 * ClickThrottle's default.
 */
package app.dialog2;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.MsgRmOptPopup;

public final class MsgRmOptPopupCancelClickListener implements ThrottleClickListener {
    public final MsgRmOptPopup popup;

    public MsgRmOptPopupCancelClickListener(MsgRmOptPopup msgRmOptPopup) {
        this.popup = msgRmOptPopup;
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
        MsgRmOptPopup.dispatchCancelClick(this.popup, view);
    }
}
