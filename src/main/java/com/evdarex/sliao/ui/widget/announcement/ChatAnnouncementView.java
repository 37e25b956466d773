/*
 * Runs a continuous right-to-left ticker of one text string. setContent stores the text, and at
 * the next pre-draw startScroll adds a fresh TextView and animates it across. Once the moving copy
 * has left a gap of reserveWidth at the right edge, the next copy starts, so copies follow one
 * another while the view is attached and the text is not empty. Each copy removes itself when its
 * own animation ends.
 */
package com.evdarex.sliao.ui.widget.announcement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.DensityUtils;

public class ChatAnnouncementView extends FrameLayout {
    public String text;
    public boolean attached;
    /**
     * False while the latest copy has not yet cleared the gap, so startScroll spawns only one new
     * copy per gap.
     */
    public boolean readyToScroll = true;
    /**
     * Removes itself so it runs once per setContent, and returns true so the frame still draws.
     */
    public final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            getViewTreeObserver().removeOnPreDrawListener(this);
            startScroll();
            return true;
        }
    };
    /**
     * Pixel gap from 20 dp, kept between the tail of one copy and the right edge before the next
     * copy starts.
     */
    public final int reserveWidth;

    public final void startScroll() {
        // Text is read at each call, so a setContent made during a scroll shows up in the next
        // copy.
        if(!readyToScroll || !attached || TextUtils.isEmpty(text)){
            return;
        }

        TextView tvItem = createTextView(text);
        addView(tvItem);
        animateScroll(tvItem, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(tvItem);
            }
        });
    }

    public final TextView createTextView(String text){
        TextView ret = new TextView(getContext());
        ret.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        ret.setGravity(Gravity.CENTER_VERTICAL);
        ret.setTextColor(0xFFFFFFFF);
        ret.setSingleLine();
        ret.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        ret.setText(text);
        return ret;
    }

    /**
     * Same measure as the banner, unwrapped line widths summed plus 10 dp, but truncated to int.
     */
    public final int measureTextWidth(TextView tvContent){
        TextPaint paint = tvContent.getPaint();
        StaticLayout layout = new StaticLayout(tvContent.getText(), paint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        int lineCount = layout.getLineCount();
        float textWidth = 0;
        for(int i = 0; i < lineCount; i++){
            textWidth += layout.getLineWidth(i);
        }
        textWidth += DensityUtils.dp2px(10f);
        return (int) textWidth;
    }

    public final void animateScroll(TextView tvItem, Animator.AnimatorListener listener){
        readyToScroll = false;

        int containerWidth = getWidth();
        // A container no wider than the gap cannot run the ticker, so the flag is restored and the
        // end listener is called directly with null, which removes the item without animating.
        if(containerWidth <= reserveWidth){
            readyToScroll = true;
            listener.onAnimationEnd(null);
            return;
        }

        int textWidth = measureTextWidth(tvItem);
        // Example: a 400 px container, 40 px reserve and 200 px text give a move from 400 to -200
        // over (400 + 200) / 0.1 = 6000 ms. The next copy starts once the position reaches 160,
        // when the text's right end is 40 px from the edge.
        final int limit = containerWidth - reserveWidth - textWidth;

        final ObjectAnimator pvhTX = ObjectAnimator.ofFloat(tvItem, "translationX", containerWidth, -textWidth);
        pvhTX.setInterpolator(new LinearInterpolator());
        pvhTX.addListener(listener);
        pvhTX.setDuration((long) ((containerWidth + textWidth) / 0.1f));
        final long startTime = System.currentTimeMillis();
        // Once the text has moved far enough left, let the next pass start
        pvhTX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                Object value = animation.getAnimatedValue();
                if (value instanceof Float){
                    float xvalue = (float) value;
                    if(xvalue <= limit){
                        long endTime = System.currentTimeMillis();
                        // The listener removes itself, so each copy starts at most one successor,
                        // and only after at least 100 ms of its own run.
                        if ((endTime - startTime) >= 100){
                            pvhTX.removeUpdateListener(this);
                            readyToScroll = true;
                            startScroll();
                        }
                    }
                }
            }
        });
        pvhTX.start();
    }

    public ChatAnnouncementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatAnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reserveWidth = DensityUtils.dp2pxWithContext(context, 20f);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * Clearing attached makes startScroll a no-op, and a pending pre-draw start is dropped.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for(int i = 0; i < getChildCount(); i++){
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        }
    }

    public void setContent(String text){
        this.text = text;
        // Empty or null text hides the view; otherwise the listener is removed before it is added,
        // so repeated calls leave only one registration.
        if(TextUtils.isEmpty(text)){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
            //保证尺寸正常后再开始滚动
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }
}
