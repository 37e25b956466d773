/*
 * Full-screen, non-cancelable dialog with no window animation. Its window takes neither touches
 * nor focus, so the screen behind stays usable, and it keeps the activity's status bar style
 * through KeepStatusDialog.
 */
package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * full-screen dialog that lets touches pass through to the window behind
 */
public abstract class BaseEffectDialog extends KeepStatusDialog {

    public BaseEffectDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        //设置 不影响背后的界面交互  和不获取焦点
        Window window = getWindow();
        if (window != null) {
            // Passing the same value as flags and mask turns both flags on and leaves the other
            // flags alone.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );
            // Without FLAG_DIM_BEHIND, the dim amount BaseDialog writes later has no visible
            // effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        //设置不可取消
        setCancelable(false);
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
    public int getWindowAnimations() {
        // Zero fails BaseDialog's positive check, so no window animation is set.
        return 0;
    }

}
