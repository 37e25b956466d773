/*
 * Paints a decorative background of two large radial-gradient blobs drifting on separate 16 s and
 * 19 s loops. onSizeChanged builds both shaders centred at the origin and sized from the width.
 * onDraw translates the canvas to each blob's current centre, so a shader is rebuilt only on a
 * resize and not on every frame. Each frame schedules the next while running is true and the view
 * is shown; setRunning(true) or re-attaching restarts the loop.
 */
package com.evdarex.sliao.ui.widget.yx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/*
 * ============================================================
 *
 * 类名   ：YxBlobBgView
 * 描述   ：彩色背景装饰：流体光斑（两团缓慢漂移的径向渐变大光斑）
 *
 * ============================================================
 */
public class YxBlobBgView extends View {
    public int colorOne;
    public int colorTwo;

    public Paint paint;

    /**
     * Animation clock origin set at construction; every blob position is derived from elapsed time
     * since then rather than from per-frame state.
     */
    public long startTime;
    public boolean running;

    public int lastWidth;
    public int lastHeight;

    public Shader gradientOne;
    public Shader gradientTwo;

    public YxBlobBgView(Context context) {
        this(context, null);
    }

    public YxBlobBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YxBlobBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorOne = 0x662EC4A0;
        colorTwo = 0x55FF8FB1;
        startTime = System.currentTimeMillis();
        running = true;
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching restarts the frame loop, which may have stopped itself while the view was not
        // shown.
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

        float bw = w;
        float bh = h;

        // 光斑1：大圈缓慢漂移（约 16s 一周）
        long p1 = t % 16000;
        // Example: at t = 4000 ms, p1 is 4000 and a1 is π/2, so sin is 1 and cx1 = w × 0.40. The
        // cosine uses 0.8 × a1, so the vertical motion does not trace the same period as the
        // horizontal one.
        double a1 = p1 / 16000f * Math.PI * 2.0;
        float cx1 = bw * (0.24f + 0.16f * (float) Math.sin(a1));
        float cy1 = bh * (0.20f + 0.14f * (float) Math.cos(a1 * 0.8f));
        float r1 = bw * 0.62f;
        // Both shaders stay null until onSizeChanged sees a positive size, so earlier frames draw
        // nothing but still reschedule.
        if (gradientOne != null) {
            paint.setShader(gradientOne);
            canvas.save();
            canvas.translate(cx1, cy1);
            canvas.drawCircle(0, 0, r1, paint);
            canvas.restore();
        }

        // 光斑2：另一周期（约 19s 一周）漂移
        long p2 = t % 19000;
        double a2 = p2 / 19000f * Math.PI * 2.0;
        float cx2 = bw * (0.72f + 0.14f * (float) Math.cos(a2));
        float cy2 = bh * (0.66f + 0.16f * (float) Math.sin(a2 * 0.9f));
        float r2 = bw * 0.50f;
        if (gradientTwo != null) {
            paint.setShader(gradientTwo);
            canvas.save();
            canvas.translate(cx2, cy2);
            canvas.drawCircle(0, 0, r2, paint);
            canvas.restore();
        }

        // Clearing the shader after both blobs leaves the shared paint without a gradient attached
        // between frames.
        paint.setShader(null);

        // Once the view is hidden or running is false, no further frame is posted, and the loop
        // stays stopped until setRunning(true) or the next attach.
        if (running && isShown()) {
            postInvalidateOnAnimation();
        }
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        // An unchanged size with shaders already built skips allocating new gradients.
        if (w == lastWidth && h == lastHeight && gradientOne != null) {
            return;
        }
        lastWidth = w;
        lastHeight = h;

        float r1 = w * 0.62f;
        float r2 = w * 0.50f;

        // Centred at 0,0 because onDraw translates the canvas to the blob centre. The radius
        // matches onDraw's r1 = w × 0.62, fading from colorOne to fully transparent at the circle
        // edge, and CLAMP keeps it transparent beyond.
        gradientOne = new RadialGradient(0f, 0f, r1, colorOne, 0x00000000, Shader.TileMode.CLAMP);
        gradientTwo = new RadialGradient(0f, 0f, r2, colorTwo, 0x00000000, Shader.TileMode.CLAMP);
    }
    public void setRunning(boolean r) {
        running = r;
        if (running) {
            postInvalidateOnAnimation();
        }
    }
}
