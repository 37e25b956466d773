/*
 * A button the user can drag around by finger and that snaps to the left or right edge of a move
 * area when released. onTouchEvent keeps the raw touch position and the intended left/top in
 * fields from one event to the next. It moves the view only by rewriting its layout margins
 * through updatePosition, which clamps to moveArea. A release without a drag is turned into
 * performClick. Each touch sequence must start with ACTION_DOWN, because that event resets the
 * drag flag and the tracked positions.
 */
package com.evdarex.sliao.ui.home.widget;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import display.ImageOptions;

public class FloatingButton extends AppCompatButton {
    //是否拖动
    public boolean isDragging;
    //记录手指按下时的坐标
    public int lastTouchX;
    public int lastTouchY;
    //记录控件在移动时的坐标
    public int viewX;
    public int viewY;
    /**
     * Last raw position seen in ACTION_MOVE; ACTION_UP uses touchRawX to choose the edge to snap
     * to.
     */
    public int touchRawX;
    public int touchRawY;
    //移动区域
    public RectF moveArea;

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Defaults the area to the full screen size on the first touch, unless setMoveArea
                // supplied one.
                if (null == moveArea) {
                    moveArea = new RectF(0, 0, ImageOptions.getScreenWidth(), ImageOptions.getScreenHeight());
                }
                // Starts from the current left/top, which later moves add their deltas to.
                viewX = getLeft();
                viewY = getTop();
                //记录手指按下时的位置
                lastTouchX = Math.round(event.getRawX());
                lastTouchY = Math.round(event.getRawY());
                isDragging = false;
                //通知父控件不要干扰
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                touchRawX = Math.round(event.getRawX());
                touchRawY = Math.round(event.getRawY());
                // Deltas are measured from the previous event, not from the first press, so each
                // step is small.
                int dx = touchRawX - lastTouchX;
                int dy = touchRawY - lastTouchY;
                // Deltas build up even when a step is below the threshold. For example, steps of 4
                // and then 7 pixels move the view 11 pixels at the second step.
                viewX = viewX + dx;
                viewY = viewY + dy;
                lastTouchX = touchRawX;
                lastTouchY = touchRawY;
                // A step bigger than 5 pixels on either axis starts a drag. Once set, isDragging
                // stays true until the next ACTION_DOWN, so the release will snap instead of
                // click.
                if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
                    updatePosition(viewX, viewY);
                    isDragging = true;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            // A cancelled gesture only returns touch handling to the parent, with no snap or
            // click.
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                // onTouchEvent consumes every event, so clicks happen only through this
                // performClick. View-local coordinates are offset by getLeft/getTop so they are
                // compared with bounds relative to the parent.
                if (!isDragging) {
                    //手指松开的时候判断是否是在按钮的范围内
                    int centerX = Math.round(event.getX()) + getLeft();
                    int centerY = Math.round(event.getY()) + getTop();
                    if (centerY > getTop()
                            && centerY < getTop() + getMeasuredHeight()
                            && getLeft() < centerX
                            && centerX < getLeft() + getMeasuredWidth()) {
                        //在范围内就执行点击事件
                        performClick();
                    }
                } else {
                    // Snaps to the side of the move area's center where the finger last was. With
                    // an area from 0 to 1080, the center is 540 and a touchRawX of 700 puts the
                    // button at 1080 minus its width.
                    if (touchRawX > moveArea.centerX()) {
                        updatePosition((int) moveArea.right - getWidth(), viewY);
                    } else {
                        // Left edge 0; updatePosition raises this to moveArea.left if that is
                        // larger.
                        updatePosition(0, viewY);
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(false);
            default:
        }
        // Returning true consumes every event, so the parent and the default click handling never
        // see this gesture.
        return true;
    }

    /**
     * Requires MarginLayoutParams from the parent, because the cast fails otherwise. It also needs
     * moveArea set, which happens on the first ACTION_DOWN. Each coordinate is clamped into the
     * area minus the view's size: with right at 1080 and a width of 200, a left of 1000 becomes
     * 880.
     */
    public final void updatePosition(int left, int top) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        //用于记录按钮可以移动到x轴的最大值,不然按钮会移除手机屏幕
        float maxLeft = moveArea.right - getWidth();
        //用于记录按钮可以移动到y轴的最大值
        float maxTop = moveArea.bottom - getHeight();
        //根据计算的结果，给按钮设置坐标，限制在移动区域内
        layoutParams.setMargins((int) Math.min(Math.max(left, moveArea.left), maxLeft),
                (int) Math.min(Math.max(top, moveArea.top), maxTop), 0, 0);
        setLayoutParams(layoutParams);
    }

    /**
     * Bounds are compared with raw screen coordinates and used as margins, so they should be in
     * the same space as both.
     */
    public void setMoveArea(RectF moveArea) {
        this.moveArea = moveArea;
    }

    protected FloatingButton() {
        super(null, null);
    }
}
