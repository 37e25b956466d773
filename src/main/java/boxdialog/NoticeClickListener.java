/*
 * Throttled click listener for the explain icon; each accepted click calls onExplainClick, which
 * notifies every collected CreateBoxListener.
 */
package boxdialog;

import android.view.View;

import app.util.ThrottleClickListener;

public final class NoticeClickListener implements ThrottleClickListener {
    public final CreateBoxDialog dialog;

    public NoticeClickListener(CreateBoxDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(View v) {
        CreateBoxDialog.onExplainClick(dialog, v);
    }
}
