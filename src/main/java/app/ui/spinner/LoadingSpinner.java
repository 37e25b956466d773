/*
 * Draws twelve capsule-shaped spokes around the center with rising alpha, and rotates the whole
 * ring in whole 30 degree steps. An infinite, linear ValueAnimator drives the rotation. start
 * registers this object as an update listener and starts the animator; stop strips all listeners
 * and cancels, so each start must re-add the listener.
 */
package app.ui.spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

/*
 Loading spinner of twelve spokes with stepped alpha, rotated in 30 degree steps.
*/
public class LoadingSpinner extends BaseDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    public ValueAnimator animator;
    public int lastWidth = 0, lastHeight = 0;
    public int rotation = 0;
    public Path spokePath = new Path();

    public LoadingSpinner() {
        // Runs from 30 to 3600 over 10 seconds, roughly ten turns, so the ring advances one 30
        // degree step about every 84 ms.
        animator = ValueAnimator.ofInt(1 * 30, 12 * 300);
        animator.setDuration(10000);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bound = getBounds();
        final int width = bound.width();
        final int height = bound.height();
        // The radius is one twenty-second of the width, but at least 1. For example, a width of 44
        // gives a radius of 2 and a spoke spanning x 32 to 44.
        final float radius = Math.max(1.0f, width / 22.0f);

        // The spoke path depends only on size, so it is rebuilt only when the bounds change.
        if (lastWidth != width || lastHeight != height) {
            spokePath.reset();
            spokePath.addCircle(width - radius,height/2.0f, radius, Path.Direction.CW);
            spokePath.addRect(width - radius * 5, height/2.0f - radius, width - radius, height/2.0f + radius, Path.Direction.CW);
            spokePath.addCircle(width - radius * 5,height/2.0f, radius, Path.Direction.CW);
            lastWidth = width;
            lastHeight = height;
        }

        canvas.save();
        canvas.rotate(rotation, width/2.0f, height/2.0f);
        for (int i = 0; i < 12; i++) {
            // Alpha rises from 85 in steps of 17; the cap holds the last two spokes at 255 (i=11
            // would give 272). Each rotate comes before its draw, so the first spoke sits 30
            // degrees past rotation.
            paint.setAlpha(Math.min(255, 17 * (i + 5)));
            canvas.rotate(30, width/2.0f, height/2.0f);
            canvas.drawPath(spokePath, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // Snap to whole 30 degree steps so the spokes jump one position at a time
        this.rotation = value / (1 * 30) * (1 * 30);
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

}
