/*
 * Implements a pull-to-refresh header for the refresh layout library: it draws two filled wave
 * layers scrolling sideways with a status line above them. The drag fraction reported to onMoving
 * sets the wave height. onStartAnimator and onStateChanged set the refreshing and animating flags,
 * which speed up the scroll, force full height and keep onDraw posting frames. onFinish swaps in
 * the result text and returns the delay before the layout closes the header.
 */
package com.evdarex.sliao.ui.widget.yx;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.xinuo.qiyu.R;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;

/*
 * ============================================================
 *
 * 描述   ：刷新头部：流体波浪（双层起伏波浪缓慢漂移，下拉高度驱动上浮）
 *
 * ============================================================
 */
public class YxWaveRefreshHeader extends View implements RefreshHeader {
    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    /**
     * Drag fraction from onMoving; onDraw clamps it to at most 1 when sizing the waves, so
     * over-pulling does not grow them further.
     */
    public float percent;

    public Paint backPaint;
    public Paint frontPaint;

    public Path wavePath;

    public Paint textPaint;

    public String statusText;

    /**
     * refreshing selects the faster scroll and full amplitude, while animating controls frame
     * rescheduling. They are cleared at different moments: refreshing in onFinish, animating on
     * the RefreshFinish or PullDownToRefresh states.
     */
    public boolean refreshing;

    public boolean animating;

    public long refreshStartTime;

    public long lastDrawTime;

    public YxWaveRefreshHeader(Context context) {
        this(context, null);
    }

    public YxWaveRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YxWaveRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int mint = ContextCompat.getColor(context, R.color.yx_mint);
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(mint);
        // Alpha is set after setColor because setColor replaces the paint's alpha along with the
        // colour.
        backPaint.setAlpha(0x59);
        frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        frontPaint.setColor(mint);
        frontPaint.setAlpha(0xB3);
        wavePath = new Path();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, R.color.yx_sub));
        // Scaling by scaledDensity makes the 13 units behave as sp, so the text follows the user's
        // font-size setting.
        textPaint.setTextSize(13f * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        statusText = "下拉刷新";
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }

        long now = System.currentTimeMillis();

        // 流光位移：持续缓慢推进，营造“波浪正在向前涌动”的动势（刷新中加速）
        long period = refreshing ? 600L : 1200L;
        // Before any refresh, refreshStartTime is 0 and the offset comes straight from wall-clock
        // time. Example: with the 1200 ms period and 300 ms into a cycle, flowOffset is 0.25.
        float flowOffset = (float) ((now - refreshStartTime) % period) / period;

        // 下拉进度决定波浪高度：基础高度 + 跟随/刷新中的放大
        float baseAmp = h * 0.34f;
        // Example: for h = 100, baseAmp is 34; at rest and not refreshing amp is 34 × 0.55 = 18.7,
        // and at percent ≥ 1 or while refreshing it is the full 34.
        float amp = baseAmp * (0.55f + 0.45f * Math.min(1f, Math.max(percent, refreshing ? 1f : 0f)));

        // 波浪基线整体上移，给状态文案留出空间
        float baseLine = h - amp * 0.6f;

        // One bow spans waveW, so a full up-and-down wave spans 2 × waveW. Shifting by flowOffset
        // × 2 × waveW moves exactly one wavelength per period, which makes the wrap-around
        // seamless. The back layer uses 70% of the front amplitude and sits half a bow to the
        // right.
        float waveW = w / 2.2f;

        // 远景（底层，向右稍作偏移实现双层错移）
        drawWave(canvas, baseLine + h * 0.05f, amp * 0.36f * 0.7f, waveW,
                -flowOffset * waveW * 2f + waveW * 0.5f, w, h, backPaint);

        // 近景（前层）
        drawWave(canvas, baseLine, amp * 0.36f, waveW,
                -flowOffset * waveW * 2f, w, h, frontPaint);

        // 状态文案：位于波浪上方、水平居中
        float tx = w / 2f;
        float ty = baseLine - h * 0.18f;
        if (ty < h * 0.30f) {
            ty = h * 0.30f;
        }
        canvas.drawText(statusText, tx, ty, textPaint);

        // 刷新中保持动画推进
        if (animating) {
            // The frame loop continues only while animating is set; otherwise redraws come only
            // from invalidate calls in the state and move callbacks.
            postInvalidateOnAnimation();
        }

        lastDrawTime = now;
    }
    @Override
    public void setPrimaryColors(int... colors) {
    }
    @Override
    public View getView() {
        return this;
    }
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }
    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }
    @Override
    public void onHorizontalDrag(float percent, int offset, int max) {

    }
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
    @Override
    public void onReleased(RefreshLayout content, int height, int extendHeight) {
    }
    @Override
    public void onStartAnimator(RefreshLayout content, int height, int extendHeight) {
        // Resetting the clock makes the faster flow start from offset 0 when the refresh begins.
        refreshing = true;
        animating = true;
        refreshStartTime = System.currentTimeMillis();
        invalidate();
    }
    @Override
    public int onFinish(RefreshLayout content, boolean success) {
        refreshing = false;
        statusText = success ? "刷新完成" : "刷新失败";
        invalidate();
        // The returned value is the delay in milliseconds before the layout closes the header,
        // which keeps the result text visible for 200 ms.
        return 200;
    }
    @Override
    public void onStateChanged(RefreshLayout refreshLayout,
                               RefreshState oldState,
                               RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                statusText = "下拉刷新";
                // A new pull stops the frame loop, so redraws during the drag come from onMoving
                // only.
                animating = false;
                break;
            case ReleaseToRefresh:
                statusText = "释放刷新";
                break;
            case Refreshing:
                statusText = "正在刷新";
                // The clock is reset here as well as in onStartAnimator; whichever runs last sets
                // the flow's starting point.
                refreshStartTime = System.currentTimeMillis();
                animating = true;
                break;
            case RefreshFinish:
                // onFinish has already cleared refreshing, so this only stops further frames from
                // being posted.
                animating = false;
                break;
        }
        invalidate();
    }
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        this.percent = percent;
        // Moves that happen while the header is neither dragged nor animating only record the
        // percent and do not trigger a redraw.
        if (isDragging || animating) {
            invalidate();
        }
    }
    /**
     * 绘制一层水平波形 path：上弓与下弓交替，随 flowOffset 横向流动。
     */
    public final void drawWave(Canvas canvas, float baseY, float amp, float waveW, float flowOffset, float w, float h, Paint p) {
        // path 区间：从左向右铺满 + 一段缓冲保证流动不出现空洞
        float left = -waveW * 2 + flowOffset;
        // The path starts at least one and a half bows left of the view for every offset either
        // layer passes, and it extends two bows past the right edge, so scrolling never exposes an
        // unfilled gap.
        float right = w + waveW * 2;
        wavePath.reset();
        wavePath.moveTo(left, baseY);
        // Bows alternate above and below the baseline. Because each quadratic curve's control
        // point sits at ±amp, the visible crest is only amp / 2 from the baseline.
        boolean up = true;
        for (float x = left; x < right; x += waveW) {
            float cx = x + waveW / 2f;
            float cy = up ? baseY - amp : baseY + amp;
            wavePath.quadTo(cx, cy, x + waveW, baseY);
            up = !up;
        }
        // Closing the shape below the bottom edge at h + 4 makes the fill reach the bottom of the
        // view with no visible seam.
        wavePath.lineTo(right, h + 4);
        wavePath.lineTo(-waveW * 2, h + 4);
        wavePath.close();
        canvas.drawPath(wavePath, p);
    }
}
