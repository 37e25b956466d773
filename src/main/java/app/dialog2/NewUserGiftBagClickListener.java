/*
 * Hands every onThrottleClick to the static NewUserGiftBagDialog.onConfirmClick with the dialog
 * captured in the constructor, letting that dialog run its confirm handling.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.NewUserGiftBagDialog;

public final class NewUserGiftBagClickListener implements ThrottleClickListener {
    public final NewUserGiftBagDialog dialog;

    public NewUserGiftBagClickListener(NewUserGiftBagDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        NewUserGiftBagDialog.onConfirmClick(dialog, view);
    }
}
