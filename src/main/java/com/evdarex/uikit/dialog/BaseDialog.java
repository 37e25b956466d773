package com.evdarex.uikit.dialog;

import app.res.StyleIds;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.gyf.immersionbar.ImmersionBar;

/**
 * the base dialog
 */
public abstract class BaseDialog extends AppCompatDialog {

    protected final Activity mActivity;

    public BaseDialog(Activity activity) {
        // Theme 0 uses the dialog's default theme.
        this(activity, 0);
    }

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;

        // Wraps the window's existing callback together with the owning activity.
        if (getWindow() != null)
            getWindow().setCallback(new WindowCallbackWrapper(mActivity, getWindow().getCallback()));
    }

    /**
     * get layout id
     *
     * @return layout id
     */
    public int getLayoutId() {
        // Zero or less means onCreate sets no content view.
        return 0;
    }

    /**
     * get status bar id
     *
     * @return status bar id
     */
    public int getStatusBarId() {
        // Only a positive id is looked up with findViewById in this dialog's own layout.
        return 0;
    }

    /**
     * get window width
     *
     * @return dialog width
     */
    public int getWindowWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * get window height
     *
     * @return dialog height
     */
    public int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * get window dim amount
     *
     * @return dim amount
     */
    public float getDimAmount() {
        // Has effect only while FLAG_DIM_BEHIND is set; several subclasses clear it.
        return 0.5f;
    }

    /**
     * get window gravity
     *
     * @return gravity
     */
    public int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * get window animations
     *
     * @return window style id
     */
    public int getWindowAnimations() {
        // Zero or less leaves the window animations unchanged.
        return StyleIds.secondStyleId;
    }

    /**
     * applies the immersion bar to the status bar view, if one is given
     */
    public final void initStatusBar() {
        int viewId = getStatusBarId();
        // The immersion bar is built for the owning activity, but the view is looked up in this
        // dialog.
        if (viewId > 0)
            ImmersionBar.with(mActivity)
                    .statusBarView(findViewById(viewId))
                    .init();
    }

    /**
     * Runs before setContentView; subclasses set window flags and cancel behaviour here.
     */
    public void initBeforeView(Bundle savedInstanceState) {

    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeView(savedInstanceState);

        int layoutId = getLayoutId();
        if (layoutId > 0)
            setContentView(layoutId);

        // Runs after setContentView, so findViewById can find the status bar view.
        initStatusBar();

        onViewCreated(savedInstanceState);
    }

    /**
     * Overrides should call super first, so size, gravity and dim are applied before their own
     * setup.
     */
    public void onViewCreated(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            // Set the dialog window animations
            int windowAnimationsId = getWindowAnimations();
            if (windowAnimationsId > 0) {
                window.setWindowAnimations(windowAnimationsId);
            }

            // Transparent background
            window.setBackgroundDrawableResource(android.R.color.transparent);

            // Set the dialog occupy size and position
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = getWindowWidth();
            params.height = getWindowHeight();
            params.dimAmount = getDimAmount();
            params.gravity = getGravity();
            // Writing the params back is what applies them to the window.
            window.setAttributes(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Window window = getWindow();
        if (hasFocus && window != null) {
            View decorView = window.getDecorView();
            // A zero-sized decor view after gaining focus gets one more layout pass.
            if (decorView.getHeight() == 0 || decorView.getWidth() == 0)
                decorView.requestLayout();
        }
    }
}
