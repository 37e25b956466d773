/*
 * Hands each onThrottleClick to the static VipIntroDialog.forwardOpenVipClick with the dialog
 * captured at construction, so that dialog's own handler performs the open-VIP action.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.VipIntroDialog;

public final class VipIntroOpenVipClickListener implements ThrottleClickListener {
    public final VipIntroDialog dialog;

    public VipIntroOpenVipClickListener(VipIntroDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        VipIntroDialog.forwardOpenVipClick(dialog, view);
    }
}
