/*
 * Click listener for the quick-words dialog's add button. Raw clicks go through ClickThrottle, and
 * the throttled callback forwards to QuickWordsDialog.onAddWordClick with the dialog held in the
 * field.
 */
package app.chat.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class AddWordClickListener implements ThrottleClickListener {
    public final QuickWordsDialog dialog;

    public AddWordClickListener(QuickWordsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        QuickWordsDialog.onAddWordClick(dialog, v);
    }
}
