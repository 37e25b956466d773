package app.floatwindow;

import android.animation.Animator;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.data.FloatConfig;

import ec.c_2;
import kj.k_2;

/**
 * 浮窗动画管理器
 *
 */

public final class FloatAnimations {
    public final View view;
    public final WindowManager.LayoutParams params;
    public final WindowManager windowManager;
    public final FloatConfig config;

    public FloatAnimations(View view, WindowManager.LayoutParams params, WindowManager windowManager, FloatConfig config) {
        k_2.f(view, "view");
        k_2.f(params, "params");
        k_2.f(windowManager, "windowManager");
        k_2.f(config, "config");
        this.view = view;
        this.params = params;
        this.windowManager = windowManager;
        this.config = config;
    }

    /**
     * Returns null when the config has no float animator, so callers must handle a missing enter
     * animation.
     */
    public final Animator createEnterAnimator() {
        c_2 animator = config.getFloatAnimator();
        return animator == null ? null : animator.a(this.view, this.params, this.windowManager, config.getSidePattern());
    }

    /**
     * Uses b on the same config animator and side pattern; null when none is configured, like the
     * enter animator.
     */
    public final Animator createExitAnimator() {
        c_2 animator = config.getFloatAnimator();
        return animator == null ? null : animator.b(this.view, this.params, this.windowManager, config.getSidePattern());
    }
}
