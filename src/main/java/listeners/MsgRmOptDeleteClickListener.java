package listeners;

import android.view.View;

import com.evdarex.sliao.ui.widget.MsgRmOptPopup;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Delete option of MsgRmOptPopup. Clicks go through ClickThrottle, so only throttled clicks reach it.
 */
public final class MsgRmOptDeleteClickListener implements ThrottleClickListener {

    public final MsgRmOptPopup popup;

    public MsgRmOptDeleteClickListener(MsgRmOptPopup popup) {
        this.popup = popup;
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
        MsgRmOptPopup.dispatchDeleteClick(popup, view);
    }
}
