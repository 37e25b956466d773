package listeners;

import android.view.View;

import com.evdarex.sliao.ui.widget.MsgRmOptPopup;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Pin option of MsgRmOptPopup. Clicks go through ClickThrottle, so only throttled clicks reach it.
 */
public final class MsgRmOptTopClickListener implements ThrottleClickListener {

    public final MsgRmOptPopup popup;

    public MsgRmOptTopClickListener(MsgRmOptPopup popup) {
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
        MsgRmOptPopup.dispatchTopClick(popup, view);
    }
}
