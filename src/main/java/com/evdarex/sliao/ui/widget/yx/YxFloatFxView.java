/*
 * A full-screen overlay that keeps a list of particles and a frame clock. onDraw measures the time
 * since the previous frame, capped at 64 ms, and posts another frame only while the list is
 * non-empty; otherwise it clears running and stops. Detaching empties the list and clears running,
 * so a detached view holds no particles.
 */
package com.evdarex.sliao.ui.widget.yx;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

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

    public YxFloatFxView(Context context) {
        this(context, null);
    }

    public YxFloatFxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YxFloatFxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        particles = new ArrayList();
        lastFrameTime = System.currentTimeMillis();
    }
    @Override
    public void onDetachedFromWindow() {
        // Cleared before the superclass detach so no particles survive into a later attach.
        particles.clear();
        running = false;
        super.onDetachedFromWindow();
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // An empty list or zero size ends the loop here without posting another frame.
        if (w <= 0 || h <= 0 || particles.isEmpty()) {
            running = false;
            return;
        }

        long now = System.currentTimeMillis();
        // The step is clamped so a long pause cannot produce a large jump. Example: a 100 ms gap
        // gives 0.064 s, while a 16 ms gap gives 0.016 s.
        float dt = Math.min(0.064f, (now - lastFrameTime) / 1000f);
        lastFrameTime = now;

        Iterator iterator = particles.iterator();
        if (iterator.hasNext()) {
            Objects.requireNonNull(iterator.next());
            throw null;
        }

        if (!particles.isEmpty()) {
            postInvalidateOnAnimation();
        } else {
            running = false;
        }
    }
}
