// Stand-in for EasyFloat (com.lzf.easyfloat, github princekin-f/EasyFloat 2.x), not served by any registry.
package com.lzf.easyfloat.interfaces;

import android.animation.Animator;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.enums.SidePattern;

/** Makes the float's enter and exit animations (null: none). */
public interface OnFloatAnimator {
    Animator enterAnim(View view, WindowManager.LayoutParams params, WindowManager windowManager, SidePattern sidePattern);

    Animator exitAnim(View view, WindowManager.LayoutParams params, WindowManager windowManager, SidePattern sidePattern);
}
