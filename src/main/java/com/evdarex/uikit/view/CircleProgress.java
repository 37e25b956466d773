/*
 * Draws a wedge over a square bitmap to show progress between 0 and 1. onDraw paints the wedge in
 * a translucent color into an offscreen layer, then draws the bitmap with SRC_OUT, so the bitmap
 * stays fully visible outside the wedge and is dimmed inside it. reverse decides whether the wedge
 * shrinks or grows with progress, and clockwise sets its direction. The bitmap comes from
 * setBackgroundResId and is scaled, with the wedge bounds built, in onSizeChanged.
 */
package com.evdarex.uikit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress
        extends View {
    public PorterDuffXfermode xfermode;
    public RectF arcBounds;
    public Paint paint;

    public CountDownTimer timer;
    public boolean clockwise;
    public float duration;
    public float progress;
    public boolean reverse;
    public int backgroundResId;
    public Bitmap backgroundBitmap;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The alpha 0x88 sets the dimming: SRC_OUT keeps the bitmap times (1 - 136/255), about 47
        // percent, under the wedge and drops the wedge's own color.
        paint.setColor(0x88FF8EB1);
        xfermode = new PorterDuffXfermode(Mode.SRC_OUT);
    }

    public void stop() {
        cancelTimer();
    }

    public final void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    public float getDuration() {
        return duration;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (null == backgroundBitmap) {
            return;
        }
        if (null == arcBounds) {
            return;
        }

        // Canvas angles run clockwise from three o'clock, so -90 is twelve o'clock; each branch
        // below keeps one end of the wedge at the top.
        float start = -90;
        float sweep = 360;
        // The layer spans the bitmap's vertically centred band, so SRC_OUT combines only the wedge
        // and bitmap drawn into it, not what lies beneath the view.
        int layer = canvas.saveLayer(
                0,
                (getHeight() - backgroundBitmap.getHeight()) / 2F,
                backgroundBitmap.getWidth(),
                (getHeight() + backgroundBitmap.getHeight()) / 2F,
                null,
                Canvas.ALL_SAVE_FLAG
        );
        // 倒计时方式
        if (reverse) {
            if (clockwise) {
                // For progress 0.25: start 0 and sweep 270, a wedge from three o'clock round to
                // twelve, shrinking clockwise as progress grows.
                start += progress * 360;
                sweep = 270 - start;
            } else {
                // For 0.25: sweep 270 from twelve to nine o'clock, so the gap opens
                // counter-clockwise from the top.
                sweep = (1 - progress) * 360;
            }
        } else {
            if (clockwise) {
                sweep = progress * 360;
            } else {
                sweep = progress * 360;
                // For 0.25: start 180 and sweep 90, from nine to twelve o'clock, so the wedge
                // grows counter-clockwise.
                start = 270 - progress * 360;
            }
        }

        canvas.drawArc(arcBounds, start, sweep, true, paint);
        paint.setXfermode(xfermode);
        canvas.drawBitmap(backgroundBitmap, 0, (getHeight() - backgroundBitmap.getHeight()) / 2F, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // radius holds the smaller side, used as the bitmap's side: for 200 by 120 the bitmap
        // becomes 120 by 120 and arcBounds (0, 0, 120, 120); for 120 by 200 it is (0, 40, 120,
        // 160).
        int radius = Math.min(w, h);

        // arcBounds is only built here, so onDraw draws nothing until this runs with a bitmap
        // already set.
        if (null != backgroundBitmap) {
            Bitmap bitmap = Bitmap.createScaledBitmap(backgroundBitmap, radius, radius, true);
            arcBounds = new RectF(
                    0,
                    (getHeight() - bitmap.getHeight()) / 2F,
                    bitmap.getWidth(),
                    (getHeight() + bitmap.getHeight()) / 2F
            );
            backgroundBitmap = bitmap;
        }
    }

    public void setBackgroundResId(int resId) {
        if (backgroundResId == resId) {
            return;
        }
        backgroundResId = resId;
        if (resId > 0) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), resId);
            // Before the first layout the size is zero and scaling waits for the real
            // onSizeChanged; after it, scaling runs here so a new bitmap is sized at once.
            if (getWidth() > 0 && getHeight() > 0) {
                onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            }
        } else {
            // A resId of zero or below clears the bitmap, and onDraw then draws nothing.
            backgroundBitmap = null;
        }
        invalidate();
    }

    /**
     * @param clockwise 是否顺时针方向
     */
    public void setClockwise(boolean clockwise) {
        if (this.clockwise == clockwise) {
            return;
        }
        this.clockwise = clockwise;
        invalidate();
    }

    public void setDuration(float duration) {
        this.duration = duration;
        stop();
    }

    /**
     * 设置进度
     *
     * @param progress 从 0~1
     */
    public void setProgress(float progress) {
        if (this.progress == progress) {
            return;
        }
        stop();
        this.progress = progress;
        invalidate();
    }

    /**
     * @param reverse 是否倒计时方式(初始时完整,逐渐减小;否则初始时不完整,逐步增大)
     */
    public void setReverse(boolean reverse) {
        if (this.reverse == reverse) {
            return;
        }
        this.reverse = reverse;
        invalidate();
    }

    public void setListener(ProgressListener listener) {
    }

    public interface ProgressListener {
    }
}
