/*
 * Moves a view with the finger using raw screen coordinates, so the view's own shift never feeds
 * back into the delta. ACTION_DOWN records the view's left/top and the touch point. ACTION_MOVE
 * becomes a drag once the finger passes the touch slop, then places the view at start plus delta,
 * clamped to bounds when they are given. An ACTION_UP with no drag is reported as a click. Call
 * bind to attach the listener and unbind to detach it.
 */
package app.util;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 名称: DragListener
 * 说明: View 拖动监听
 * <p>
 * 基于 RawX/RawY 计算增量；bounds 非 null 时将位置限制在边界内。
 * 移动距离不超过 touchSlop 时抬起视为点击，否则为拖动。
 * <p>
 */
public class DragListener implements View.OnTouchListener {
    private final int touchSlop;
    private final RectF bounds; // 拖动边界，null 表示不限制边界
    private final View target;

    private float touchDownX;
    private float touchDownY;
    private int startX;
    private int startY;

    private boolean isDragging;

    /**
     * @param target  被拖动的 View
     * @param bounds  拖动边界，null 表示不限制
     */
    public DragListener(View target, RectF bounds) {
        this.target = target;
        this.bounds = bounds;
        this.touchSlop = ViewConfiguration.get(target.getContext()).getScaledTouchSlop();
    }

    /** 绑定触摸监听 */
    public void bind() {
        target.setOnTouchListener(this);
    }

    /** 解除绑定 */
    public void unbind() {
        target.setOnTouchListener(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = v.getLeft();
                startY = v.getTop();
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                isDragging = false;
                return true;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - touchDownX;
                float dy = event.getRawY() - touchDownY;

                if (!isDragging) {
                    // Comparing squared distance with squared slop avoids a square root. With a
                    // slop of 8, a move of (5,5) gives 50, under 64, while (6,6) gives 72 and
                    // starts the drag, which holds until the next down.
                    if (dx * dx + dy * dy > touchSlop * touchSlop) {
                        isDragging = true;
                    }
                }

                if (isDragging) {
                    int left, top;
                    // Clamp order matters: max applies the left/top edge and min applies the far
                    // edge minus the view size, so the far edge wins when the bounds are narrower
                    // than the view. With bounds 0..500, width 100, startX 350 and dx 100 this
                    // gives min(450, 400) = 400.
                    if (bounds != null) {
                        // x 边界：不超出拖动边界
                        left = (int) Math.min(Math.max(startX + dx, bounds.left),
                                bounds.right - target.getWidth());
                        // y 边界：不超出拖动边界
                        top = (int) Math.min(Math.max(startY + dy, bounds.top),
                                bounds.bottom - target.getHeight());
                    } else {
                        left = (int) (startX + dx);
                        top = (int) (startY + dy);
                    }
                    ImageLoadHelper.moveTo(v, left, top);
                }
                return true;

            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    v.performClick();
                }
                isDragging = false;
                return true;
        }
        // Other actions, such as cancel, are consumed too; isDragging is reset on the next down.
        return true;
    }
}
