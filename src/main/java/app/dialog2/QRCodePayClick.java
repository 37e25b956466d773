/*
 * Forwards a click to QRCodePayDialog.onSaveClick together with the dialog and the
 * ConstraintLayout supplied at construction. onClick passes each click, with this listener, to
 * ClickThrottle.throttleClick, and onThrottleClick performs the forwarding. getThrottleTime uses
 * ClickThrottle's default.
 */
package app.dialog2;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evdarex.sliao.ui.widget.QRCodePayDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class QRCodePayClick implements ThrottleClickListener {
    public final QRCodePayDialog dialog;
    /**
     * Passed unchanged to onSaveClick as its second argument, ahead of the clicked view.
     */
    public final ConstraintLayout layout;

    public QRCodePayClick(QRCodePayDialog qRCodePayDialog, ConstraintLayout constraintLayout) {
        this.dialog = qRCodePayDialog;
        this.layout = constraintLayout;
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
        QRCodePayDialog.onSaveClick(this.dialog, this.layout, view);
    }
}
