/*
 * Draws a rounded on/off switch and animates its knob and track color between the two states. A
 * single float progress, 0 for off and 1 for on, drives everything: updateProgress maps it to the
 * knob position, to the size of the white inner pill and to a color blended between the on and off
 * colors, then asks for a redraw. onDraw paints only from those fields. The knob range and sizes
 * come from onLayout, so progress values only place things correctly after layout. Taps flip the
 * state with an overshooting animation and notify the listener, while setOn and setOff jump
 * straight there with no animation and no callback.
 */
package com.evdarex.sliao.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class IosLikeToggleButton extends View {

    public Paint paint;

    /**
     * Logical state; toggle flips it at once, even while the animation is still running.
     */
    public boolean checked = false;
    public OnToggleChangedListener listener;

    public float halfHeight;
    public float rightX;
    public float knobX;
    /**
     * Gap in raw pixels between the track edge and the knob's travel range; it is not scaled by
     * density.
     */
    public int padding = 2;
    public float radius;
    /**
     * Diameter of the white pill drawn from the knob to the right end: 10 at progress 1 and
     * knobSize at progress 0. onLayout resets it to 0, so the pill is not drawn until the next
     * updateProgress.
     */
    public float pressOffset;
    public RectF rect = new RectF();
    public ValueAnimator animator;

    /**
     * Track color drawn right now; it starts as offColor.
     */
    public int currentColor;
    public int onColor;
    public int offColor;

    public int knobSize;
    public int thumbColor;
    public int knobColor;

    public float centerY;
    public float minX;
    public float maxX;

    public IosLikeToggleButton(Context ctx, AttributeSet attr) {
        this(ctx, attr, 0);
    }

    public IosLikeToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void onClickToggle(View view) {
        toggle();
    }

    /**
     * Reads the animated float through its string form; the values come from the ranges set in
     * animateTo.
     */
    private void onAnimationUpdate(ValueAnimator animation) {
        String value = animation.getAnimatedValue().toString();
        float progress = Float.parseFloat(value);
        updateProgress(progress);
    }

    public final void initView() {
        initPaint();
        initColors();
        initAnimator();
        // A tap anywhere on the view toggles it.
        setOnClickListener(this::onClickToggle);
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public final void initColors() {
        onColor = Color.parseColor("#FA2A6E");
        offColor = Color.parseColor("#E5E5EA");
        thumbColor = Color.parseColor("#ffffff");
        knobColor = Color.parseColor("#ffffff");
        currentColor = offColor;
    }

    public final void initAnimator() {
        animator = new ValueAnimator();
        animator.addUpdateListener(this::onAnimationUpdate);
        // Overshoot tension 1.5 carries progress briefly past 1 (or below 0 when turning off). The
        // knob then overshoots its end, and the blended color channels can leave 0..255, which
        // updateProgress clamps.
        animator.setInterpolator(new OvershootInterpolator(1.5f));
        animator.setDuration(500);
    }

    public void setOnToggleChanged(OnToggleChangedListener listener) {
        this.listener = listener;
    }

    public void setOff() {
        checked = false;
        updateProgress(0);
    }

    public void setOn() {
        checked = true;
        updateProgress(1);
    }

    /**
     * Always animates the full range from the opposite end, so toggling during an animation
     * restarts from that end, not from the current position.
     */
    public final void animateTo(boolean isOn) {
        if (isOn) {
            animator.setFloatValues(0, 1);
        } else {
            animator.setFloatValues(1, 0);
        }
        animator.start();
    }

    public void toggle() {
        // The assignment flips checked first, so both animateTo and the listener get the new
        // state.
        animateTo(checked = !checked);
        if (listener != null) {
            listener.onToggleChanged(checked);
        }
    }

    public final void updateProgress(float progress) {
        // The knob moves linearly from minX at 0 to maxX at 1, and goes past them during
        // overshoot.
        knobX = interpolate(progress, 0, 1, minX, maxX);
        pressOffset = interpolate(1 - progress, 0, 1, 10, knobSize);
        int r1, g1, b1;
        // When disabled, both ends of the blend use offColor, so the track stays grey in either
        // state.
        if (isEnabled()) {
            r1 = Color.red(onColor);
            g1 = Color.green(onColor);
            b1 = Color.blue(onColor);
        } else {
            r1 = Color.red(offColor);
            g1 = Color.green(offColor);
            b1 = Color.blue(offColor);
        }
        int r2 = Color.red(offColor);
        int g2 = Color.green(offColor);
        int b2 = Color.blue(offColor);
        // Blend weight is 1 - progress: at progress 1 each channel equals the on color, at 0 the
        // off color, and at 0.5 the midpoint truncated to int.
        int r = (int) interpolate(1 - progress, 0, 1, r1, r2);
        int g = (int) interpolate(1 - progress, 0, 1, g1, g2);
        int b = (int) interpolate(1 - progress, 0, 1, b1, b2);
        r = clamp(r, 0, 255);
        g = clamp(g, 0, 255);
        b = clamp(b, 0, 255);
        currentColor = Color.rgb(r, g, b);

        // invalidate is for the main thread; any other thread goes through postInvalidate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }

    }

    public final int clamp(int v, int min, int max) {
        v = Math.max(v, min);
        v = Math.min(v, max);
        return v;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without an exact size from the parent, the view is fixed at 55 x 30 dp using system
        // display metrics. The spec is forced to EXACTLY, so super.onMeasure keeps that size.
        if (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) {
            int defaultWidthDp = 55;
            int defaultWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    defaultWidthDp, Resources.getSystem().getDisplayMetrics());
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(defaultWidthPx, MeasureSpec.EXACTLY);
        }

        if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
            int defaultHeightDp = 30;
            int defaultHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    defaultHeightDp, Resources.getSystem().getDisplayMetrics());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(defaultHeightPx, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // h holds the width and v the height, whatever the names suggest.
        int h = getWidth();
        int v = getHeight();
        // For a 110 x 60 px view: radius 30, rightX 80, minX 32, maxX 78, and knobSize 60 - 8 =
        // 52.
        radius = Math.min(h, v) * 0.5f;
        centerY = radius;
        halfHeight = radius;
        rightX = h - radius;
        minX = radius + padding;
        maxX = rightX - padding;
        knobSize = v - padding * 4;
        // Snaps the knob to the end for the current state without animation whenever layout runs.
        knobX = checked ? maxX : minX;
        pressOffset = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints in four layers: the full track, then the white pill from the knob to the right
        // end, then a track-colored disc around the knob, then the knob itself.
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(currentColor);
        canvas.drawRoundRect(rect, radius, radius, paint);

        if (pressOffset > 0) {
            float pressRadius = pressOffset * 0.5f;
            rect.set(
                    knobX - pressRadius,
                    centerY - pressRadius,
                    rightX + pressRadius,
                    centerY + pressRadius);
            paint.setColor(thumbColor);
            canvas.drawRoundRect(rect, pressRadius, pressRadius, paint);
        }

        // A disc of the track's radius, centred on the knob and slightly wider on the right, is
        // painted in the track color over the white pill's left part.
        rect.set(
                knobX - 1 - radius,
                centerY - radius,
                knobX + 1.1f + radius,
                centerY + radius
        );
        paint.setColor(currentColor);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float knobHalf = knobSize * 0.5f;
        rect.set(
                knobX - knobHalf,
                centerY - knobHalf,
                knobX + knobHalf,
                centerY + knobHalf
        );
        paint.setColor(knobColor);
        canvas.drawRoundRect(rect, knobHalf, knobHalf, paint);
    }

    public final float interpolate(float input, float inputMin, float inputMax, float outputMin, float outputMax) {
        // Linear map with no clamping. Callers here always pass 0..1 as the input range, so the
        // output leaves outputMin..outputMax only when the input leaves 0..1.
        float progress = (input - inputMin) / (inputMax - inputMin);
        return outputMin + progress * (outputMax - outputMin);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Recolors for the new enabled state when at rest; during an animation the next frame's
        // updateProgress picks it up.
        if (!animator.isRunning()) {
            updateProgress(checked ? 1 : 0);
        }
    }

    public interface OnToggleChangedListener {
        void onToggleChanged(boolean checked);
    }
}
