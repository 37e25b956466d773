/*
 * Holds an ExchangeCardGiftBagSuccessDialog and routes each onThrottleClick to its static
 * onConfirmClick with that dialog and view; raw onClick handling comes from
 * ThrottleClickListener's default, which calls ClickThrottle.
 */
package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagSuccessDialog;

import app.util.ThrottleClickListener;

public final class ExchangeCardGiftBagSuccessClickListener implements ThrottleClickListener{
    public final ExchangeCardGiftBagSuccessDialog dialog;
    public ExchangeCardGiftBagSuccessClickListener(ExchangeCardGiftBagSuccessDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onThrottleClick(View v) {
        ExchangeCardGiftBagSuccessDialog.onConfirmClick(dialog, v);
    }
}
