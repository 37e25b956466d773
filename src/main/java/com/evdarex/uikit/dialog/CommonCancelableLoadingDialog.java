/*
 * Full-screen loading dialog that shows the loading layout at once, with no dimming and no window
 * animation. Unlike CommonLoadingDialog it can still be cancelled with the back key, but touches
 * outside do not close it.
 */
package com.evdarex.uikit.dialog;

import res.LayoutIds;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class CommonCancelableLoadingDialog extends KeepStatusDialog {

    public CommonCancelableLoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.loadingLayout;
    }

    @Override
    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        //设置背后不变暗
        Window window = getWindow();
        if (window != null) {
            // Cleared before the layout is set, so the behind-window dimming stays off.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        //设置点击外部不可取消
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int getWindowAnimations() {
        // Zero means BaseDialog leaves the window animations unchanged.
        return 0;
    }

}
