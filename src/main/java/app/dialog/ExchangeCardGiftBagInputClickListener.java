/*
 * Connects a view's click to ExchangeCardGiftBagDialog.onInputClick: the dialog given to the
 * constructor is stored in a final field and passed along with the view on each call.
 */
package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagDialog;

import app.util.ThrottleClickListener;

public final class ExchangeCardGiftBagInputClickListener implements ThrottleClickListener{
    public final ExchangeCardGiftBagDialog dialog;
    public ExchangeCardGiftBagInputClickListener(ExchangeCardGiftBagDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onThrottleClick(View v) {
        ExchangeCardGiftBagDialog.onInputClick(dialog, v);
    }
}
