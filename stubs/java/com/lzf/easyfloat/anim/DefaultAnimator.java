// Stand-in for EasyFloat (com.lzf.easyfloat, github princekin-f/EasyFloat 2.x), not served by any registry.
package com.lzf.easyfloat.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatAnimator;

/** Slides the float in from the nearer screen side and out to it. */
public class DefaultAnimator implements OnFloatAnimator {
    @Override
    public Animator enterAnim(View view, WindowManager.LayoutParams params, WindowManager windowManager,
            SidePattern sidePattern) {
        return slide(view, params, windowManager, true);
    }

    @Override
    public Animator exitAnim(View view, WindowManager.LayoutParams params, WindowManager windowManager,
            SidePattern sidePattern) {
        return slide(view, params, windowManager, false);
    }

    private static Animator slide(View view, WindowManager.LayoutParams params, WindowManager windowManager, boolean enter) {
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        boolean left = params.x + width / 2 < screenWidth / 2;
        int outside = left ? -width : screenWidth;
        int inside = params.x;
        ValueAnimator animator = enter ? ValueAnimator.ofInt(outside, inside) : ValueAnimator.ofInt(inside, outside);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            if (view.isAttachedToWindow()) {
                params.x = (int) a.getAnimatedValue();
                windowManager.updateViewLayout(view, params);
            }
        });
        return animator;
    }
}
