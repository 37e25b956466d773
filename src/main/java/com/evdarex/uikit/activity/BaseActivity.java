/*
 * Base activity that runs a fixed creation sequence for subclasses. It first abandons the launch
 * if a crash happened within the last four seconds, or if the screen-size adaptation helper is not
 * enabled. Otherwise it calls initBeforeView, sets the layout from getLayoutId, applies the status
 * bar view and calls onViewCreated, timing each step with the shared CostTimer.
 * mIsDestroyBeforeView records an early exit, so onDestroy skips onDestroyView and
 * ViewModelActivity skips its own setup. The status bar font colour is held in mIsStatusBarDark
 * and reapplied on every resume; touches outside the focused view hide the soft keyboard.
 */
package com.evdarex.uikit.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.gyf.immersionbar.ImmersionBar;

import com.blankj.utilcode.util.KeyboardUtils;
import utils.MainThreadHelper;

import java.io.File;

import service.ServiceLocator;

import me.jessyan.autosize.AutoSizeCompat;

import app.res.AutoSizeHelper;
import app.res.DimenIds;

import app.error2.ActivityCallback;
import app.error2.InteractionNotifier;
import app.error2.Logger;

import app.util2.StoragePaths;

import app.util.CostTimer;
import app.util.ViewTouchUtils;

/**
 * the base activity
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    private static final String TAG_LIFECYCLE = TAG + "Lifecycle";
    /**
     * Looked up from the ServiceLocator in onCreate and may be null, which is why the log calls
     * check it first.
     */
    protected Logger mLogger;
    /**
     * Set when onCreate returns before building the view: after a crash restart, when the
     * adaptation helper is disabled, or when initBeforeView finished the activity.
     */
    protected boolean mIsDestroyBeforeView;
    /**
     * Dark status bar font by default.
     */
    private boolean mIsStatusBarDark = true;
    private KeyboardHideChecker mKeyboardHideChecker;

    /**
     * get layout id
     *
     * @return layout id
     */
    public int getLayoutId() {
        // Zero means no layout, because onCreate only calls setContentView for a positive id.
        return 0;
    }

    /**
     * get status bar id
     *
     * @return status bar id
     */
    public int getStatusBarId() {
        // Zero makes initStatusBar skip the immersion bar.
        return 0;
    }

    /**
     * get window background drawable
     *
     * @return background drawable resource
     */
    public int getBackgroundDrawableResource() {
        // Zero makes onViewCreated fall back to DimenIds.dimenValue.
        return 0;
    }

    /**
     * applies the immersion bar to the status bar view, if one is given
     */
    public final void initStatusBar() {
        int viewId = getStatusBarId();
        if (viewId > 0)
            ImmersionBar.with(this)
                    .statusBarView(viewId)
                    .init();
    }

    /**
     * Runs after the startup checks and before setContentView. Calling finish here makes onCreate
     * stop before the layout is set.
     */
    public void initBeforeView(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogger = ServiceLocator.get(Logger.class);
        CostTimer.getInstance().start();

        // A crash directory modified within the last 4 seconds means the app is restarting after a crash.
        File crashDir = new File(StoragePaths.getCrashDir());
        // If the crash directory does not exist, lastModified returns 0, so the difference is the
        // full epoch time and the check fails. A directory touched 3000 ms ago gives 3000 <= 4000,
        // which finishes every activity in the task.
        long timeSinceLastCrash = System.currentTimeMillis() - crashDir.lastModified();
        if (timeSinceLastCrash <= 4000) {
            if (mLogger == null) {
                // Looks the logger up again in case the first lookup returned null.
                mLogger = ServiceLocator.get(Logger.class);
            }
            if (mLogger != null)
                mLogger.w(TAG, "Detect crash restart. Will finishAffinity. Class name: " + getClass().getName());
            mIsDestroyBeforeView = true;
            finishAffinity();
            return;
        }

        // Restart from the splash screen if it was not launched first.
        if (!AutoSizeHelper.getInstance().isEnabled()) {
            ServiceLocator.get(Logger.class).w(TAG, "Detect splash activity not launched. " +
                    "Will finishAffinity, Then toSplash. Class name: " + getClass().getName());
            mIsDestroyBeforeView = true;
            finishAffinity();
            ServiceLocator.get(ActivityCallback.class).attachActivity(this);
            return;
        }

        CostTimer.getInstance().start();
        initBeforeView(savedInstanceState);

        if (mLogger != null)
            mLogger.v(TAG_LIFECYCLE, getClass().getSimpleName() + " initBeforeView cost: " + CostTimer.getInstance().stop());

        // A subclass may have finished the activity in initBeforeView.
        if (isFinishing()) {
            mIsDestroyBeforeView = true;
            return;
        }

        int layoutId = getLayoutId();
        if (layoutId > 0) {
            CostTimer.getInstance().start();
            setContentView(layoutId);
            if (mLogger != null)
                mLogger.v(TAG_LIFECYCLE, getClass().getSimpleName() + " setContentView cost: " + CostTimer.getInstance().stop());
        }

        initStatusBar();

        CostTimer.getInstance().start();
        // The default onViewCreated sets the window background, so overrides should call super to
        // keep it.
        onViewCreated(savedInstanceState);
        if (mLogger != null) {
            mLogger.v(TAG_LIFECYCLE, getClass().getSimpleName() + " onViewCreated cost: " + CostTimer.getInstance().stop());
            mLogger.v(TAG_LIFECYCLE, getClass().getSimpleName() + " create cost: " + CostTimer.getInstance().stop());
        }
    }

    public void onViewCreated(Bundle savedInstanceState) {
        int backgroundResId = getBackgroundDrawableResource();
        if (backgroundResId == 0) {
            backgroundResId = DimenIds.dimenValue;
        }
        getWindow().setBackgroundDrawableResource(backgroundResId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored font colour, so a value set while not resumed takes effect here.
        updateStatusBarDark();
    }

    /**
     * Final, so subclasses do their cleanup in onDestroyView, which only runs when onCreate got as
     * far as building the view.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The view was never set up when onCreate stopped early.
        if (!mIsDestroyBeforeView) {
            CostTimer.getInstance().start();
            onDestroyView();
            mLogger.v(TAG_LIFECYCLE, getClass().getSimpleName() + " onDestroyView cost: " + CostTimer.getInstance().stop());
        }
    }

    public void onDestroyView() {

    }

    @Override
    public Resources getResources() {
        // Density is converted only on the main thread; calls from other threads get the resources
        // unconverted.
        if (MainThreadHelper.isMainThread())
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }

    public void setKeyboardHideChecker(KeyboardHideChecker checker) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hide the soft keyboard whenever the user touches outside the currently focused view.
        if (ViewTouchUtils.isOutsideFocusedView(getCurrentFocus(), ev))
            KeyboardUtils.hideSoftInput(this);
        return super.dispatchTouchEvent(ev);
    }

    public boolean isStatusBarDark() {
        return mIsStatusBarDark;
    }

    public void setStatusBarDark(boolean statusBarDark) {
        mIsStatusBarDark = statusBarDark;
        // The value is applied at once only when the activity is resumed; otherwise it waits for
        // onResume.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
            updateStatusBarDark();
    }

    public void updateStatusBarDark() {
        ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDark())
                .init();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Called for every touch, key or trackball event the activity receives, so the notifier is
        // released on each interaction.
        ServiceLocator.get(InteractionNotifier.class).release();
    }

    public interface KeyboardHideChecker {
    }
}
