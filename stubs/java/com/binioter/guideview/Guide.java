// Stand-in for GuideView (com.binioter:guideview, github binIoter/GuideView), not served by any registry.
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A dim layer over the whole activity window that leaves the target view's area clear and places the
 * components' views around it. A touch on the layer (outside a clickable component view) dismisses it.
 */
public class Guide {
    private final View targetView;
    private final int alpha;
    private final int graphStyle;
    private final List<Component> components;
    private final GuideBuilder.OnVisibilityChangedListener listener;
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        targetView = builder.targetView;
        alpha = builder.alpha;
        graphStyle = builder.graphStyle;
        components = new ArrayList<>(builder.components);
        listener = builder.listener;
    }

    public void show(Activity activity) {
        if (maskView != null || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        maskView = new MaskView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : components) {
            View view = component.getView(inflater);
            if (view != null) {
                maskView.addComponentView(view, component);
            }
        }
        decor.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onShown();
        }
    }

    public void dismiss() {
        MaskView view = maskView;
        if (view == null) {
            return;
        }
        maskView = null;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private final class MaskView extends FrameLayout {
        private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path dimPath = new Path();
        private final RectF target = new RectF();
        private final List<Component> placed = new ArrayList<>();
        private final int[] location = new int[2];

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            dimPaint.setColor(Color.argb(alpha, 0, 0, 0));
            dimPaint.setStyle(Paint.Style.FILL);
        }

        void addComponentView(View view, Component component) {
            placed.add(component);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        /** The target's area in this view's coordinates (empty when there is no target on screen). */
        private void updateTarget() {
            target.setEmpty();
            if (targetView == null || !targetView.isShown()) {
                return;
            }
            getLocationOnScreen(location);
            int ownX = location[0];
            int ownY = location[1];
            targetView.getLocationOnScreen(location);
            float left = location[0] - ownX;
            float top = location[1] - ownY;
            target.set(left, top, left + targetView.getWidth(), top + targetView.getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            updateTarget();
            int width = right - left;
            int height = bottom - top;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                Component component = placed.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                Rect frame = place(component, w, h, width, height);
                child.layout(frame.left, frame.top, frame.left + w, frame.top + h);
            }
            updatePath();
        }

        /** Puts a w x h view on the component's side of the target, aligned as it asks, then offsets it. */
        private Rect place(Component component, int w, int h, int width, int height) {
            RectF t = target.isEmpty() ? new RectF(0, 0, width, height) : target;
            int fit = component.getFitPosition();
            int x;
            int y;
            switch (component.getAnchor()) {
                case Component.ANCHOR_LEFT:
                    x = Math.round(t.left) - w;
                    y = alongVertical(fit, t, h);
                    break;
                case Component.ANCHOR_RIGHT:
                    x = Math.round(t.right);
                    y = alongVertical(fit, t, h);
                    break;
                case Component.ANCHOR_TOP:
                    x = alongHorizontal(fit, t, w);
                    y = Math.round(t.top) - h;
                    break;
                case Component.ANCHOR_OVER:
                    x = alongHorizontal(fit, t, w);
                    y = Math.round(t.centerY() - h / 2f);
                    break;
                case Component.ANCHOR_BOTTOM:
                default:
                    x = alongHorizontal(fit, t, w);
                    y = Math.round(t.bottom);
                    break;
            }
            x += component.getXOffset();
            y += component.getYOffset();
            return new Rect(x, y, x + w, y + h);
        }

        private int alongHorizontal(int fit, RectF t, int w) {
            if (fit == Component.FIT_END) {
                return Math.round(t.right) - w;
            }
            if (fit == Component.FIT_CENTER) {
                return Math.round(t.centerX() - w / 2f);
            }
            return Math.round(t.left);
        }

        private int alongVertical(int fit, RectF t, int h) {
            if (fit == Component.FIT_END) {
                return Math.round(t.bottom) - h;
            }
            if (fit == Component.FIT_CENTER) {
                return Math.round(t.centerY() - h / 2f);
            }
            return Math.round(t.top);
        }

        /** The dim area: the whole view except the highlight around the target. */
        private void updatePath() {
            dimPath.reset();
            if (!target.isEmpty()) {
                if (graphStyle == Component.CIRCLE) {
                    float radius = Math.max(target.width(), target.height()) / 2f;
                    dimPath.addCircle(target.centerX(), target.centerY(), radius, Path.Direction.CW);
                } else {
                    dimPath.addRect(target, Path.Direction.CW);
                }
            }
            dimPath.setFillType(Path.FillType.INVERSE_WINDING);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(dimPath, dimPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
    }
}
