/*
 * Enlarges a view's tappable area by installing a TouchDelegate on its parent, with the view's hit
 * rect grown by given amounts on each side.
 */
package com.evdarex.sliao.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

public abstract class TouchAreaExpander {

    public static void expandTouchArea(View target, int expand) {
        // Grows all four sides by the same amount.
        expandTouchAreaDeferred(target, expand, expand, expand, expand);
    }

    public static void expandTouchAreaDeferred(final View target, final int top, final int bottom, final int left, final int right) {
        if (target == null) {
            return;
        }

        // Posted to the view's queue so the hit rect is read after layout rather than while the
        // bounds may still be empty.
        target.post(() -> applyTouchDelegate(target, top, bottom, left, right));
    }

    private static void applyTouchDelegate(View target, int top, int bottom, int left, int right) {
        // A view with no parent is skipped, because the delegate has to live on the parent.
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }

        Rect bounds = new Rect();
        target.getHitRect(bounds);

        bounds.top -= top;
        bounds.bottom += bottom;
        bounds.left -= left;
        bounds.right += right;

        // A parent holds one TouchDelegate, so a later call for a sibling view replaces this one.
        parent.setTouchDelegate(new TouchDelegate(bounds, target));
    }

}
