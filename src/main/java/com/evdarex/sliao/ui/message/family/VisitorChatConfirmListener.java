/*
 * Handles the visitor-chat confirm dialog, which FamilySettingActivity shows only when the toggle
 * is switched on. Confirm sends isShutUpVisitor as true, and cancel turns shutUpVisitorToggle back
 * off.
 */
package com.evdarex.sliao.ui.message.family;

import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

public class VisitorChatConfirmListener implements CommonWhiteDialog.CommonWhiteListener {
    private final FamilySettingActivity activity;

    public VisitorChatConfirmListener(FamilySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(CommonWhiteDialog dialog) {
        activity.shutUpVisitorToggle.setOff();
    }

    @Override
    public void onConfirm(CommonWhiteDialog dialog) {
        activity.updateFamilySetting(null, null, null, null, null, true, null);
    }
}
