/*
 * Handles the buttons of the public-family dialog and holds the toggle value the user chose.
 * Confirm sends that value as isPublic through updateFamilySetting, and cancel sets publicToggle
 * back to the opposite state.
 */
package com.evdarex.sliao.ui.message.family;

import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

public class PublicConfirmListener implements CommonWhiteDialog.CommonWhiteListener {
    private final FamilySettingActivity activity;
    private final boolean checked;

    public PublicConfirmListener(FamilySettingActivity activity, boolean checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onCancel(CommonWhiteDialog dialog) {
        // For example, if the user switched it on, checked is true and cancel turns the toggle off
        // again.
        if (checked) {
            activity.publicToggle.setOff();
        } else {
            activity.publicToggle.setOn();
        }
    }

    @Override
    public void onConfirm(CommonWhiteDialog dialog) {
        activity.updateFamilySetting(null, null, null, null, checked, null, null);
    }
}
