/*
 * Builds enter and exit animators for a floating window from the animator set in its FloatConfig,
 * passing the window's view, layout params, window manager and the config's side pattern. Both
 * methods read the config at call time, so a later change to the config's animator takes effect.
 */
package app.floatwindow;

import android.animation.Animator;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.data.FloatConfig;

import com.lzf.easyfloat.interfaces.OnFloatAnimator;

import java.util.Objects;

/**
 * 浮窗动画管理器
 *
 */

public final class FloatAnimations {
    public final View view;
    public final WindowManager.LayoutParams params;
    public final WindowManager windowManager;
    public final FloatConfig config;

    /**
     * Fails fast with a NullPointerException naming the first null argument, so the animator
     * methods can use every field without checks.
     */
    public FloatAnimations(View view, WindowManager.LayoutParams params, WindowManager windowManager, FloatConfig config) {
        Objects.requireNonNull(view, "view");
        Objects.requireNonNull(params, "params");
        Objects.requireNonNull(windowManager, "windowManager");
        Objects.requireNonNull(config, "config");
        this.view = view;
        this.params = params;
        this.windowManager = windowManager;
        this.config = config;
    }

    /**
     * Returns null when the config has no float animator, so callers must handle a missing
     * animation.
     */
    public final Animator createEnterAnimator() {
        OnFloatAnimator animator = config.getFloatAnimator();
        return animator == null ? null : animator.enterAnim(this.view, this.params, this.windowManager, config.getSidePattern());
    }

    /**
     * Uses exitAnim on the same config animator and side pattern; null when none is configured, like the
     * enter animator.
     */
    public final Animator createExitAnimator() {
        OnFloatAnimator animator = config.getFloatAnimator();
        return animator == null ? null : animator.exitAnim(this.view, this.params, this.windowManager, config.getSidePattern());
    }
}
