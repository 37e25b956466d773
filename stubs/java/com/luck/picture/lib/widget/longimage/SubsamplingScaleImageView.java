// Stand-in for PictureSelector 2.x (com.luck.picture.lib, github LuckSiege/PictureSelector), not served by any registry.
package com.luck.picture.lib.widget.longimage;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * A view for long images: shows the bitmap at its minimum scale (fitted inside or cropped to the
 * view's width), pans with a drag, zooms with a pinch, a quick-scale drag or a double tap.
 * Draws the whole bitmap (no tiling of huge images in the stand-in).
 */
public class SubsamplingScaleImageView extends View {
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ImageSource source;
    private ImageViewState pendingState;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private boolean zoomEnabled = true;
    private boolean panEnabled = true;
    private int doubleTapZoomDuration = 500;
    private float doubleTapZoomScale = 1f;
    private float maxScale = 2f;
    private float scale;
    private float transX;
    private float transY;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!panEnabled) {
                    return false;
                }
                transX -= distanceX;
                transY -= distanceY;
                fitBounds();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled || source == null) {
                    return false;
                }
                float target = scale < Math.min(doubleTapZoomScale, maxScale) * 0.9f
                        ? Math.min(doubleTapZoomScale, maxScale) : minScale();
                animateScale(target, e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomEnabled) {
                    return false;
                }
                zoomAt(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public final void setImage(ImageSource imageSource) {
        setImage(imageSource, null);
    }

    /** Shows the image, restoring the state's scale and centre point (a 0 scale means the minimum). */
    public final void setImage(ImageSource imageSource, ImageViewState state) {
        recycle();
        source = imageSource;
        pendingState = state;
        scale = 0;
        if (getWidth() > 0 && getHeight() > 0) {
            applyState();
        }
        invalidate();
    }

    public void recycle() {
        if (source != null && !source.isCached() && !source.getBitmap().isRecycled()) {
            source.getBitmap().recycle();
        }
        source = null;
    }

    public final void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
        if (source != null && getWidth() > 0) {
            zoomAt(scale, getWidth() / 2f, getHeight() / 2f);
        }
    }

    public final void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public final void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    public final void setQuickScaleEnabled(boolean quickScaleEnabled) {
        scaleDetector.setQuickScaleEnabled(quickScaleEnabled);
    }

    public final void setDoubleTapZoomDuration(int durationMs) {
        doubleTapZoomDuration = Math.max(0, durationMs);
    }

    /** Double tap zooms to where the image shows at this density (dots per inch). */
    public final void setDoubleTapZoomDpi(int dpi) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float averageDpi = (metrics.xdpi + metrics.ydpi) / 2;
        doubleTapZoomScale = averageDpi / Math.max(dpi, 1);
    }

    private float minScale() {
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        Bitmap bitmap = source.getBitmap();
        float sx = getWidth() / (float) bitmap.getWidth();
        float sy = getHeight() / (float) bitmap.getHeight();
        return minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    private void applyState() {
        float min = minScale();
        scale = pendingState == null || pendingState.getScale() <= 0 ? min : Math.max(min, pendingState.getScale());
        if (pendingState != null) {
            transX = getWidth() / 2f - pendingState.getCenter().x * scale;
            transY = getHeight() / 2f - pendingState.getCenter().y * scale;
        } else {
            transX = (getWidth() - source.getBitmap().getWidth() * scale) / 2f;
            transY = (getHeight() - source.getBitmap().getHeight() * scale) / 2f;
        }
        pendingState = null;
        fitBounds();
    }

    private void zoomAt(float newScale, float focusX, float focusY) {
        float clamped = Math.max(minScale(), Math.min(newScale, Math.max(maxScale, minScale())));
        transX = focusX - (focusX - transX) * clamped / scale;
        transY = focusY - (focusY - transY) * clamped / scale;
        scale = clamped;
        fitBounds();
        invalidate();
    }

    private void animateScale(float target, float focusX, float focusY) {
        ValueAnimator animator = ValueAnimator.ofFloat(scale, target);
        animator.setDuration(doubleTapZoomDuration);
        animator.addUpdateListener(a -> zoomAt((float) a.getAnimatedValue(), focusX, focusY));
        animator.start();
    }

    /** Keeps the image over the view: centred when smaller, edges not pulled inside when larger. */
    private void fitBounds() {
        if (source == null) {
            return;
        }
        float width = source.getBitmap().getWidth() * scale;
        float height = source.getBitmap().getHeight() * scale;
        transX = width <= getWidth() ? (getWidth() - width) / 2f : Math.max(getWidth() - width, Math.min(0, transX));
        transY = height <= getHeight() ? (getHeight() - height) / 2f : Math.max(getHeight() - height, Math.min(0, transY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (source != null) {
            applyState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || source.getBitmap().isRecycled()) {
            return;
        }
        if (scale == 0) {
            applyState();
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate(transX, transY);
        canvas.drawBitmap(source.getBitmap(), matrix, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (scale > minScale() && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }
}
