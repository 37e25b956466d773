package com.evdarex.uikit.dialog;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;

import com.evdarex.uikit.activity.BaseActivity;

import utils.MainThreadHelper;

/**
 * keep status bar to activity when dialog showing
 */
public abstract class KeepStatusDialog extends BaseDialog {

    private Runnable mImmersionBarRunnable;

    public KeepStatusDialog(Activity activity) {
        super(activity);
    }

    /**
     * Only called when mActivity is a BaseActivity, or the cast throws.
     */
    private void applyStatusBar() {
        ImmersionBar.with(mActivity, this)
                .statusBarDarkFont(((BaseActivity) mActivity).isStatusBarDark())
                .init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Apply the activity's status bar style to the dialog on the main thread.
        if (mActivity instanceof BaseActivity) {
            // Created once so removeCallbacks in onStop matches the same instance.
            if (mImmersionBarRunnable == null)
                mImmersionBarRunnable = this::applyStatusBar;
            // Posting defers the update until after onStart returns.
            MainThreadHelper.getHandler().post(mImmersionBarRunnable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drop a pending update and restore the activity's status bar.
        if (mActivity instanceof BaseActivity) {
            // The activity check above ensures the runnable was created in onStart.
            MainThreadHelper.getHandler().removeCallbacks(mImmersionBarRunnable);
            ImmersionBar.destroy(mActivity, this);
            ((BaseActivity) mActivity).updateStatusBarDark();
        }
    }

}
