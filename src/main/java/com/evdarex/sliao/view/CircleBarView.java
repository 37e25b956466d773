package com.evdarex.sliao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a faint ring with an arc from the top, clockwise, for progress / max.
 */
public class CircleBarView extends View {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private long mMaxNum = 100;
    private long mProgressNum;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 4 * getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(width);
        mBgPaint.setColor(0x33FFFFFF);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(width);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(Color.WHITE);
    }

    /**
     * A max of 0 or less draws no arc.
     */
    public void setMaxNum(long maxNum) {
        mMaxNum = maxNum;
        invalidate();
    }

    public void setProgressNum(long progressNum) {
        mProgressNum = progressNum;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = mBarPaint.getStrokeWidth() / 2;
        float size = Math.min(w, h);
        float left = (w - size) / 2f + inset;
        float top = (h - size) / 2f + inset;
        mBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mBounds, 0, 360, false, mBgPaint);
        if (mMaxNum > 0) {
            float sweep = 360f * Math.max(0, Math.min(mProgressNum, mMaxNum)) / mMaxNum;
            canvas.drawArc(mBounds, -90, sweep, false, mBarPaint);
        }
    }
}
