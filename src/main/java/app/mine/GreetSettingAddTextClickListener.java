/*
 * Click listener tied to a GreetSettingAddTextDialog and one of its Buttons. onClick passes the
 * view to ClickThrottle.throttleClick. onThrottleClick calls the dialog's static callSubmitClick
 * with the dialog, the stored button and the clicked view, and getThrottleTime reports
 * ClickThrottle's default.
 */
package app.mine;

import android.view.View;
import android.widget.Button;

import com.evdarex.sliao.ui.mine.GreetSettingAddTextDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class GreetSettingAddTextClickListener implements ThrottleClickListener {
    public final GreetSettingAddTextDialog dialog;
    /**
     * Button captured at construction; callSubmitClick receives it as well as the view that was
     * actually clicked.
     */
    public final Button button;

    public GreetSettingAddTextClickListener(GreetSettingAddTextDialog greetSettingAddTextDialog, Button button) {
        this.dialog = greetSettingAddTextDialog;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        GreetSettingAddTextDialog.callSubmitClick(this.dialog, this.button, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
