/*
 * Full-screen, non-cancelable loading dialog that hides its loading container each time it starts.
 * The container is revealed only after a 500 ms CountDownTimer finishes, so a short load closes
 * before anything appears. onStart restarts the delay, onStop cancels it, and the timer is created
 * once and reused.
 */
package com.evdarex.uikit.dialog;

import res.LayoutIds;
import res.ViewIds;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * the common loading dialog, showing its content after a short delay
 */
public class CommonLoadingDialog extends KeepStatusDialog {

    public FrameLayout loadingContainer;
    /**
     * Created lazily by startDelay and reused across shows.
     */
    public CountDownTimer delayTimer;

    public CommonLoadingDialog(Activity activity) {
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
        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //设置不可取消
        setCancelable(false);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        loadingContainer = (FrameLayout) findViewById(ViewIds.loadingContainer);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hidden on every start, so a dialog shown again begins with the container hidden instead
        // of keeping the previous state.
        hideContainer();
        startDelay();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here stops a pending onFinish from touching the container after the dialog is
        // gone.
        cancelDelay();
    }

    @Override
    public int getWindowAnimations() {
        return 0;
    }

    public final void hideContainer() {
        // Requires loadingContainer from onViewCreated; onStart runs after onCreate, so it is
        // bound by then.
        loadingContainer.setVisibility(View.GONE);
    }

    public final void showContainer() {
        loadingContainer.setVisibility(View.VISIBLE);
    }

    public static void onDelayFinished(CommonLoadingDialog dialog) {
        dialog.showContainer();
    }

    public final void startDelay() {
        // Cancelling first means start always counts down the full 500 ms again.
        cancelDelay();
        if (delayTimer == null)
            delayTimer = new CountDownTimer(500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    onDelayFinished(CommonLoadingDialog.this);
                }
            };
        delayTimer.start();
    }

    public final void cancelDelay() {
        if (delayTimer != null)
            delayTimer.cancel();
    }

}
