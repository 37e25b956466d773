package listeners;

import android.view.View;

import com.evdarex.sliao.ui.widget.MsgOptPopup;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Delete option of MsgOptPopup. Clicks go through ClickThrottle, so only throttled clicks reach it.
 */
public final class MsgOptDeleteClickListener implements ThrottleClickListener {

    public final MsgOptPopup popup;

    public MsgOptDeleteClickListener(MsgOptPopup popup) {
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
        MsgOptPopup.dispatchDeleteClick(popup, view);
    }
}
