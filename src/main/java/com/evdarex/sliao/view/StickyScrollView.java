package com.evdarex.sliao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that keeps the views tagged "sticky" (android:tag="sticky") pinned to its top
 * once they would scroll out of sight, e.g. a tab bar over a list.
 */
public class StickyScrollView extends NestedScrollView {
    public static final String STICKY_TAG = "sticky";

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSticky(this, t);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateSticky(this, getScrollY());
    }

    /**
     * Moves each sticky view down by how far its layout top has scrolled above the view's top.
     */
    private void updateSticky(ViewGroup group, int scrollY) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (STICKY_TAG.equals(child.getTag())) {
                int top = topInScroll(child);
                float shift = Math.max(0, scrollY - top);
                child.setTranslationY(shift);
                // Drawn over the views it covers while pinned.
                child.setTranslationZ(shift > 0 ? 1f : 0f);
            } else if (child instanceof ViewGroup) {
                updateSticky((ViewGroup) child, scrollY);
            }
        }
    }

    private int topInScroll(View view) {
        int top = view.getTop();
        View parent = (View) view.getParent();
        while (parent != null && parent != this) {
            top += parent.getTop();
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return top;
    }
}
