/*
 * Draws fourteen translucent white circles that rise from bottom to top on looping cycles, sway
 * sideways and fade in and out at both ends of each cycle. The constructor picks each bubble's
 * period, phase, sway offset, radius and horizontal position once. onDraw derives every position
 * purely from elapsed time since construction, so no per-frame state is stored. Frames keep being
 * posted while running is true and the view is shown; setRunning(true) or attaching restarts the
 * loop.
 */
package com.evdarex.sliao.ui.widget.yx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/*
 * ============================================================
 *
 * 类名   ：YxParticleView
 * 描述   ：浮动气泡：覆盖全屏的多颗缓慢上浮、淡入淡出并横向摇摆的「气泡」
 *
 * ============================================================
 */
public class YxParticleView extends View {
    public Paint paint;
    public int color;
    public int count;

    // 每个气泡独立的属性
    public float[] periods;
    /**
     * All five per-bubble arrays have length count, so count must not be raised after construction
     * or onDraw indexes past their end.
     */
    public float[] phaseOffsets;
    public float[] waveOffsets;
    public float[] radii;
    public float[] xRatios;

    public boolean running;

    public long startTime;

    public YxParticleView(Context context) {
        this(context, null);
    }

    public YxParticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YxParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        color = 0x66FFFFFF;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        count = 14;
        periods = new float[count];
        phaseOffsets = new float[count];
        waveOffsets = new float[count];
        radii = new float[count];
        xRatios = new float[count];
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            // The period factor lies in 0.8 to 1.6, so each bubble's cycle lasts between 5.6 s and
            // 11.2 s.
            periods[i] = 0.8f + random.nextFloat() * 0.8f;
            phaseOffsets[i] = random.nextFloat();
            waveOffsets[i] = random.nextFloat() * (float) Math.PI * 2f;
            // The radius is 3 to 9 dp, converted to pixels with the display density.
            radii[i] = (3f + random.nextFloat() * 6f) * density;
            // The horizontal position is kept between 5% and 95% of the width, so a bubble's
            // centre never starts on an edge.
            xRatios[i] = 0.05f + random.nextFloat() * 0.9f;
        }
        startTime = System.currentTimeMillis();
        running = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            postInvalidateOnAnimation();
        }
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        long t = System.currentTimeMillis() - startTime;

        // 基础透明度，在循环里用 paint.setAlpha 叠加淡入淡出
        int baseAlpha = Color.alpha(color);

        for (int i = 0; i < count; i++) {
            // 单个周期 = 7000ms × 系数
            float period = 7000f * periods[i];
            // Example: with a factor of 1 the period is 7000 ms; at t = 10500 ms life is 0.5, and
            // a phase offset of 0.7 shifts it to 0.2.
            float life = (t % period) / period;
            life = (life + phaseOffsets[i]) % 1f;

            // 由下往上飘：y 越大越靠底部（progress=1-life）
            float progress = 1f - life;

            // 横向蜿蜒漂移：在基础 xRatio 附近做小幅正弦摆动
            float baseX = xRatios[i];
            // The sway amplitude is 3% of the view width, and each life cycle covers 2.5 sine
            // periods offset by the bubble's own wave offset.
            float swayX = (float) Math.sin(life * Math.PI * 2.5 + waveOffsets[i]) * (float) w * 0.03f;
            float cx = baseX * w + swayX;
            float cy = progress * h;
            float r = radii[i];

            // 进入/消散淡化：life 接近 0 或 1 时透明度低，中段最亮
            float fade = Math.min(1f, Math.min(life / 0.15f, (1f - life) / 0.15f));
            // With the base alpha of 0x66 (102), a fade of 0.5 draws the bubble at alpha 51.
            paint.setAlpha((int) (baseAlpha * fade));

            canvas.drawCircle(cx, cy, r, paint);
        }

        // Restores the full base alpha so the paint is not left at the last bubble's faded value.
        paint.setAlpha(baseAlpha);

        if (running && isShown()) {
            postInvalidateOnAnimation();
        }
    }
    public void setRunning(boolean r) {
        running = r;
        if (running) {
            postInvalidateOnAnimation();
        }
    }
}
