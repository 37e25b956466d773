package com.evdarex.sliao.ui.widget.yx;

import android.graphics.Canvas;
import android.support.v4.media.a_2;
import android.view.View;

import java.util.Iterator;
import java.util.List;

/*
 * ============================================================
 *
 * 类名   ：YxFloatFxView
 * 描述   ：覆盖全屏的漂浮粒子层
 *
 * ============================================================
 */
public class YxFloatFxView extends View {
    public List particles;

    public boolean running;

    public long lastFrameTime;
    @Override
    public void onDetachedFromWindow() {
        // Detaching drops all particles and stops the loop, so a later attach starts empty.
        particles.clear();
        running = false;
        super.onDetachedFromWindow();
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // With no size or no particles the loop halts by clearing running and posts no further
        // frame.
        if (w <= 0 || h <= 0 || particles.isEmpty()) {
            running = false;
            return;
        }

        long now = System.currentTimeMillis();
        // The step is capped at 0.064 s so a long gap, such as a stale lastFrameTime, cannot make
        // particles jump.
        float dt = Math.min(0.064f, (now - lastFrameTime) / 1000f);
        lastFrameTime = now;

        Iterator iterator = particles.iterator();
        if (iterator.hasNext()) {
            a_2.a(iterator.next());
            throw null;
        }

        if (!particles.isEmpty()) {
            postInvalidateOnAnimation();
        } else {
            running = false;
        }
    }
}
