/*
 * Draws a row of rounded bars whose heights oscillate with a phase that a ValueAnimator sweeps
 * linearly from 0 to 1 each second, repeating indefinitely. Each bar is offset in phase so the
 * motion ripples across the row, and it is scaled so the middle bars swing more than the outer
 * ones. The animator starts on attach only if none exists and the view is visible, and it is
 * cancelled on detach. startAnimation always cancels any previous animator first.
 */
package com.evdarex.sliao.ui.widget.yx;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.xinuo.qiyu.R;

/*
 * ============================================================
 *
 * 描述   ：语音音浪：一排圆角音柱随时间按正弦起伏，中间高、两侧低。
 *
 *              在 {@link #onAttachedToWindow()} 中开始、在
 *              {@link #onDetachedFromWindow()} 中停止动画。
 *
 * ============================================================
 */
public class YxVoiceBarView extends View {
    public Paint paint;
    public RectF barRect;
    public int barColor;
    public int barCount;
    public float phase;
    /**
     * Null whenever no animation is running; onAttachedToWindow uses this null check to decide
     * whether to start one.
     */
    public android.animation.ValueAnimator animator;

    public YxVoiceBarView(Context context) {
        this(context, null);
    }

    public YxVoiceBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YxVoiceBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barColor = ContextCompat.getColor(context, R.color.yx_mint);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(barColor);
        barRect = new RectF();
        barCount = 5;
    }
    private void onAnimatorUpdate(android.animation.ValueAnimator animation) {
        // Each animator frame stores the 0–1 phase and requests a redraw; onDraw reads phase to
        // size the bars.
        phase = (float) animation.getAnimatedValue();
        invalidate();
    }
    /** 由循环动画驱动起伏节奏：1 秒一个循环，无限重复 */
    public void startAnimation() {
        // Cancelling first prevents two animators from updating phase at once when startAnimation
        // is called repeatedly.
        stopAnimation();
        animator = android.animation.ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000L);
        animator.setRepeatCount(android.animation.ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onAnimatorUpdate);
        animator.start();
    }
    /** 取消并释放动画 */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached while not visible does not start here; it only animates later if
        // startAnimation is called.
        if (animator == null && getVisibility() == VISIBLE) {
            startAnimation();
        }
    }
    @Override
    public void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0 || barCount <= 0) {
            return;
        }

        // 柱间留空 = 柱宽
        float bw = w;
        // Bars and gaps share one width. Example: 5 bars give 9 slots, so a 90 px view has 10 px
        // bars at x = 0, 20, 40, 60 and 80.
        float barWidth = bw / (barCount * 2f - 1f);
        float bh = h;
        // Bars never drop below 28% of the height; only the remaining 72% oscillates.
        float minH = bh * 0.28f;
        float span = bh - minH;
        // 居中锚定，上下起伏幅度随时间相位 + 左右位置变化
        float center = (barCount - 1) / 2f;
        for (int i = 0; i < barCount; i++) {
            float base = i / (float) barCount;
            // 主相位由 phase 推进，每柱再错开相位让一排动画错位流动
            float wave = 0.5f + 0.5f * (float) Math.sin((phase + base) * Math.PI * 2f);
            // 由中间向两侧渐弱
            float spacial = 0.5f + 0.5f * (1f - Math.abs(i - center) / (barCount + 1f));
            // Example: with 5 bars the centre is 2, so spacial is 1.0 for the middle bar and about
            // 0.833 for the end bars. At wave 1 on a 100 px view, the middle bar reaches 28 + 72 =
            // 100 px and the end bars reach 28 + 60 = 88 px.
            float v = span * wave * spacial;
            float height = minH + v;

            float left = i * barWidth * 2f;
            // Each bar is centred vertically, so it grows equally up and down.
            float top = (bh - height) / 2f;
            barRect.set(left, top, left + barWidth, top + height);
            float corner = barWidth / 2f;
            canvas.drawRoundRect(barRect, corner, corner, paint);
        }
    }
    public void setBarColor(int color) {
        this.barColor = color;
        paint.setColor(color);
        invalidate();
    }
    public void setBarCount(int count) {
        // At least three bars are enforced, which also keeps the spacing divisor and centre
        // calculation away from zero or negative counts.
        this.barCount = Math.max(3, count);
        invalidate();
    }
}
