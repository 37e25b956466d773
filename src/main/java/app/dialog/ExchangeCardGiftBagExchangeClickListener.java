/*
 * Keeps the ExchangeCardGiftBagDialog it was built with and, in onThrottleClick, hands that dialog
 * and the clicked view to the static onExchangeClick handler.
 */
package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagDialog;

import app.util.ThrottleClickListener;

public final class ExchangeCardGiftBagExchangeClickListener implements ThrottleClickListener{
    public final ExchangeCardGiftBagDialog dialog;
    public ExchangeCardGiftBagExchangeClickListener(ExchangeCardGiftBagDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onThrottleClick(View v) {
        ExchangeCardGiftBagDialog.onExchangeClick(dialog, v);
    }
}
