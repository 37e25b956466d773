/*
 * Drives a banner that slides in, cycles announcement items one at a time, and slides out when the
 * source returns nothing. setState moves the whole banner through hidden, in, content and out.
 * setContentState moves the items through hold, an optional scroll, a display wait, the exit of
 * the old item and the slide-in of the next. Each step is started by an animator end callback or
 * an RxJava timer observed on the main thread. A cancelled flag or a disposed timer keeps a step
 * from firing after stop, and start must be called before anything is shown.
 */
package com.evdarex.sliao.ui.widget.announcement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import app.util.ImageLoadHelper;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import app.util2.CommonUtils;

public abstract class BaseAnnouncementView<T> extends FrameLayout {
    // Whole-banner states: hidden, sliding in, showing content, sliding out
    public final static int STATE_NONE = 0;
    public final static int STATE_IN = 1;
    public final static int STATE_CONTENT = 2;
    public final static int STATE_OUT = 3;

    // States of the current announcement item inside the banner
    public final static int STATE_CONTENT_NONE = 0;
    private final static int STATE_CONTENT_INIT_SLIDE = 1;
    private final static int STATE_CONTENT_SLIDE_HOLD = 2;
    private final static int STATE_CONTENT_INIT_SCROLL = 3;
    private final static int STATE_CONTENT_SCROLL = 4;
    private final static int STATE_CONTENT_EXIT = 5;

    /**
     * Set by initViews from the inflated layout; rootLayout is what the in and out animators move,
     * and contentLayout holds the item TextViews.
     */
    public ConstraintLayout rootLayout;
    public ImageView icon;
    public FrameLayout contentLayout;

    public boolean started = false;
    /**
     * state and contentState are changed in this class only through setState and setContentState,
     * which log and ignore a change to the value already held.
     */
    public int state = STATE_NONE;
    public int contentState = STATE_CONTENT_NONE;

    /**
     * holdTimer ends the 1500 ms hold before the scroll check and displayTimer ends the 1500 ms
     * display wait before the next item; each is set to null when it fires and disposed by
     * cancelAnimations.
     */
    public Disposable displayTimer;
    public Disposable holdTimer;

    /**
     * Each cancelled flag is set to true just before its animator's cancel(), because
     * Animator.cancel also delivers onAnimationEnd, and the end callbacks check the flag before
     * moving a state machine on.
     */
    public ValueAnimator outAnimator;
    public boolean outCancelled;
    public ValueAnimator inAnimator;
    public boolean inCancelled;

    /**
     * Slide, exit and scroll animators are rebuilt on every use, so these fields hold only the
     * latest one, which is the one cancelAnimations stops.
     */
    public ValueAnimator slideAnimator;
    public boolean slideCancelled;
    public ValueAnimator exitAnimator;
    public boolean exitCancelled;
    public ValueAnimator scrollAnimator;
    public boolean scrollCancelled;

    /**
     * Runs once the item has been held 1500 ms and moves on to the width check that decides
     * whether to scroll.
     */
    private void onHoldElapsed(){
        holdTimer = null;
        setContentState(STATE_CONTENT_INIT_SCROLL);
    }

    /**
     * A null announcement and a null view both end the banner: contentState goes back to NONE
     * first, then the banner slides out. Otherwise the new item is placed one container width to
     * the right and appended after the current item. The current item then stays child 0 for the
     * exit step, and the new one becomes child 0 once the old is removed.
     */
    private void showNextAnnouncement(){
        displayTimer = null;
        T announcement = getAnnouncement();
        if(announcement == null){
            setContentState(STATE_CONTENT_NONE);
            setState(STATE_OUT);
            return;
        }
        TextView tvItem = createAnnouncementView(announcement);
        if(tvItem == null){
            setContentState(STATE_CONTENT_NONE);
            setState(STATE_OUT);
            return;
        }
        tvItem.setTranslationX(contentLayout.getWidth());
        contentLayout.addView(tvItem);
        setContentState(STATE_CONTENT_EXIT);
    }

    /**
     * Every case that reads an item uses contentLayout.getChildAt(0), so this relies on the item
     * being handled being the first child of contentLayout.
     */
    private void setContentState(int state){
        if(this.contentState == state){
            CommonUtils.logError("State not changed: " + state);
            return;
        }
        this.contentState = state;
        switch (this.contentState){
            case STATE_CONTENT_NONE:
                break;
            case STATE_CONTENT_INIT_SLIDE:
                {
                    TextView tvItem = (TextView) contentLayout.getChildAt(0);
                    // The tag written by createTextView holds the announcement type, reported when
                    // the incoming item starts to slide in.
                    int id = (int) tvItem.getTag();
                    onItemShown(id);
                }
                {
                    TextView tvItem = (TextView) contentLayout.getChildAt(0);
                    // Slides from the start offset set in showNextAnnouncement to 0, e.g. a 300 px
                    // wide contentLayout gives 300 to 0 over 300 ms. Its end returns to the hold
                    // step, which closes the item loop.
                    animateSlide(tvItem, (int) tvItem.getTranslationX(), 0, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if(!slideCancelled){
                                setContentState(STATE_CONTENT_SLIDE_HOLD);
                            }
                        }
                    });
                }
                break;
            case STATE_CONTENT_SLIDE_HOLD:
                // The timer result is observed on the main thread because the following steps
                // touch views and start animators.
                holdTimer = Completable.timer(1500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onHoldElapsed);
                break;
            case STATE_CONTENT_INIT_SCROLL:
                {
                    TextView tvItem = (TextView) contentLayout.getChildAt(0);
                    // Text whose measured width, padding included, fits the container skips the
                    // scroll and goes straight to the display wait. Otherwise the item scrolls
                    // left until its end meets the right edge: with a 300 px container and 500 px
                    // text, the target is min(0, 300 - 500) = -200.
                    if(measureTextWidth(tvItem) <= contentLayout.getWidth()){
                        setContentState(STATE_CONTENT_SCROLL);
                    }else{
                        animateScroll(tvItem, (int) tvItem.getTranslationX(), (int) Math.min(0, contentLayout.getWidth() - measureTextWidth(tvItem)), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if(!scrollCancelled){
                                    setContentState(STATE_CONTENT_SCROLL);
                                }
                            }
                        });
                    }
                }
                break;
            case STATE_CONTENT_SCROLL:
                // When this wait ends, showNextAnnouncement either brings in the next item or
                // slides the banner out.
                displayTimer = Completable.timer(1500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showNextAnnouncement);
                break;
            case STATE_CONTENT_EXIT:
                TextView tvItem = (TextView) contentLayout.getChildAt(0);
                // Moves the old item left by its own width, starting from its current offset
                // (negative after a scroll), so it leaves entirely. Only an end that was not
                // cancelled removes it and slides in the new item, which is now child 0.
                animateExit(tvItem, (int) tvItem.getTranslationX(), -tvItem.getWidth(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(!exitCancelled){
                            contentLayout.removeView(tvItem);
                            setContentState(STATE_CONTENT_INIT_SLIDE);
                        }
                    }
                });
                break;
            default:
                CommonUtils.logError("Wrong content state: " + contentState);
                break;
        }
    }

    /**
     * STATE_NONE hides the view and drops every item. STATE_CONTENT starts at the hold step rather
     * than the slide-in, because showAnnouncement added the first item at offset 0 and already
     * reported it through onItemShown.
     */
    private void setState(int state){
        if(this.state == state){
            CommonUtils.logError("State not changed: " + this.state + " | " + state);
            return;
        }
        this.state = state;
        switch (this.state){
            case STATE_NONE:
                setVisibility(GONE);
                contentLayout.removeAllViews();
                break;
            case STATE_IN:
                setVisibility(VISIBLE);
                animateIn(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(!inCancelled){
                            setState(STATE_CONTENT);
                        }
                    }
                });
                break;
            case STATE_CONTENT:
                setContentState(STATE_CONTENT_SLIDE_HOLD);
                break;
            case STATE_OUT:
                animateOut(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After sliding out, the banner resets to NONE and at once asks for
                        // another announcement, so entries that arrived during the slide-out bring
                        // the banner back in.
                        if(!outCancelled){
                            setState(STATE_NONE);
                            showAnnouncement();
                        }
                    }
                });
                break;
            default:
                CommonUtils.logError("Wrong state: " + this.state);
                break;
        }
    }

    /**
     * Int values keep translations on whole pixels. The cancelled flag is cleared before start, so
     * a cancel of an earlier run does not block this run's end callback.
     */
    public final void animateSlide(View view, int from, int to, Animator.AnimatorListener listener){
        slideAnimator = ValueAnimator.ofInt(from, to);
        slideAnimator.addUpdateListener(animation -> applySlideTranslation(view, animation));
        slideAnimator.setDuration(300);
        slideAnimator.addListener(listener);
        slideCancelled = false;
        slideAnimator.start();
    }

    public final void animateExit(View view, int from, int to, Animator.AnimatorListener listener){
        exitAnimator = ValueAnimator.ofInt(from, to);
        exitAnimator.addUpdateListener(animation -> applyExitTranslation(view, animation));
        exitAnimator.setDuration(300);
        exitAnimator.addListener(listener);
        exitCancelled = false;
        exitAnimator.start();
    }

    public final void animateScroll(View view, int from, int to, Animator.AnimatorListener listener){
        scrollAnimator = ValueAnimator.ofInt(from, to);
        scrollAnimator.addUpdateListener(animation -> applyScrollTranslation(view, animation));
        scrollAnimator.setInterpolator(new LinearInterpolator());
        // Constant-speed motion: the distance divided by 0.05 (200 px gives 4000) is passed
        // through DensityUtils.px2dp to set the duration in ms, so a longer overflow scrolls for
        // longer rather than faster.
        scrollAnimator.setDuration(DensityUtils.px2dp(Math.abs(from - to) / 0.05f));
        scrollAnimator.addListener(listener);
        scrollCancelled = false;
        scrollAnimator.start();
    }

    /**
     * The in and out animators produce floats, which are handed to ImageLoadHelper.setTranslationX
     * for rootLayout.
     */
    private void updateInOffset(ValueAnimator animator){
        float translateX = (float) animator.getAnimatedValue();
        ImageLoadHelper.setTranslationX(rootLayout, translateX);
    }

    private void updateOutOffset(ValueAnimator animator){
        float translateX = (float) animator.getAnimatedValue();
        ImageLoadHelper.setTranslationX(rootLayout, translateX);
    }

    /**
     * One animator is built on first use and reused. removeAllListeners before addListener keeps
     * only the current callback, so an earlier run's end handler does not fire again. The offset
     * runs from 375 to 0 in 300 ms.
     */
    public final void animateIn(Animator.AnimatorListener listener){
        if(inAnimator == null){
            ValueAnimator locAnimator = ValueAnimator.ofFloat(375, 0);
            locAnimator.addUpdateListener(this::updateInOffset);
            locAnimator.setDuration(300);
            inAnimator = locAnimator;
        }
        inAnimator.removeAllListeners();
        inAnimator.addListener(listener);
        inCancelled = false;
        inAnimator.start();
    }

    /**
     * Mirror of animateIn, with rootLayout going from 0 to -375 in 300 ms on a single reused
     * animator.
     */
    public final void animateOut(Animator.AnimatorListener listener){
        if(outAnimator == null){
            ValueAnimator locAnimator = ValueAnimator.ofFloat(0, -375);
            locAnimator.addUpdateListener(this::updateOutOffset);
            locAnimator.setDuration(300);
            outAnimator = locAnimator;
        }
        outAnimator.removeAllListeners();
        outAnimator.addListener(listener);
        outCancelled = false;
        outAnimator.start();
    }

    /**
     * A null result stops the flow: showAnnouncement returns without a state change, and
     * showNextAnnouncement slides the banner out.
     */
    public abstract TextView createAnnouncementView(T announcement);

    public abstract void onItemShown(int type);

    /**
     * Called once per item by showAnnouncement and showNextAnnouncement; null means nothing is
     * waiting.
     */
    public abstract T getAnnouncement();

    /**
     * Null input is ignored, so a createAnnouncementView result for an unknown type can be passed
     * straight in.
     */
    public void fitWidth(TextView tvItem){
        if(tvItem != null){
            float textWidth = measureTextWidth(tvItem);
            ViewGroup.LayoutParams layoutParams = tvItem.getLayoutParams();
            layoutParams.width = (int) textWidth;
            tvItem.setLayoutParams(layoutParams);
        }
    }

    public final float measureTextWidth(TextView tvContent){
        TextPaint paint = tvContent.getPaint();
        // A layout width of Integer.MAX_VALUE keeps text from wrapping. The widths of all lines
        // are added, then DensityUtils.dp2px(10f) is added as padding, e.g. a single 240 px line
        // with a 20 px padding value measures 260.
        StaticLayout layout = new StaticLayout(tvContent.getText(), paint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        int lineCount = layout.getLineCount();
        float textWidth = 0;
        for(int i = 0; i < lineCount; i++){
            textWidth += layout.getLineWidth(i);
        }
        textWidth += DensityUtils.dp2px(10f);
        return textWidth;
    }

    /**
     * Disposes pending timers and cancels every animator that exists, setting each cancelled flag
     * first so that the end callbacks triggered by cancel leave both state machines alone.
     */
    public final void cancelAnimations(){
        if(displayTimer != null && !displayTimer.isDisposed()){
            displayTimer.dispose();
        }
        if(holdTimer != null && !holdTimer.isDisposed()){
            holdTimer.dispose();
        }
        cancelIn();
        cancelOut();
        cancelSlide();
        cancelExit();
        cancelScroll();
    }

    public final void cancelSlide(){
        if(slideAnimator != null){
            slideCancelled = true;
            slideAnimator.cancel();
        }
    }

    public final void cancelExit(){
        if(exitAnimator != null){
            exitCancelled = true;
            exitAnimator.cancel();
        }
    }

    public final void cancelScroll(){
        if(scrollAnimator != null){
            scrollCancelled = true;
            scrollAnimator.cancel();
        }
    }

    public final void cancelIn(){
        if(inAnimator != null){
            inCancelled = true;
            inAnimator.cancel();
        }
    }

    public final void cancelOut(){
        if(outAnimator != null){
            outCancelled = true;
            outAnimator.cancel();
        }
    }

    public BaseAnnouncementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with this view as the parent makes the layout's views children of this
     * FrameLayout; the three lookups supply the views the animation code works on.
     */
    public void initViews(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.app_announcement_view, this);
        rootLayout = root.findViewById(R.id.cl_root);
        icon = root.findViewById(R.id.iv_icon);
        contentLayout = root.findViewById(R.id.fl_content);
    }

    /**
     * Width starts as WRAP_CONTENT and is later replaced by fitWidth; the type is stored as the
     * tag that onItemShown later receives.
     */
    public TextView createTextView(int type){
        TextView ret = new TextView(getContext());
        ret.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        ret.setGravity(Gravity.CENTER_VERTICAL);
        ret.setTextColor(0xFF222222);
        ret.setSingleLine();
        ret.setTag(type);
        return ret;
    }

    /**
     * If nothing is waiting, the banner stays hidden until something calls showAnnouncement again.
     */
    public void start(){
        if(started){
            return;
        }
        started = true;
        showAnnouncement();
    }

    /**
     * Starts from idle: the first item is added at offset 0 and reported at once, then the banner
     * slides in. With no announcement, or a null view, nothing changes.
     */
    public void showAnnouncement() {
        T announcement = getAnnouncement();
        if(announcement != null){
            TextView tvItem = createAnnouncementView(announcement);
            if(tvItem == null){
                return;
            }
            contentLayout.addView(tvItem);
            onItemShown((int) tvItem.getTag());
            setState(STATE_IN);
        }
    }

    /**
     * Both state machines are reset before cancelling: setState(STATE_NONE) hides the view and
     * clears the items. The content reset is called only when needed because of the repeat guard.
     * The end callbacks fired by cancelAnimations then see the set flags and do nothing.
     */
    public void stop(){
        if(!started){
            return;
        }
        started = false;
        if(state != STATE_NONE){
            setState(STATE_NONE);
        }
        if(contentState != STATE_CONTENT_NONE){
            setContentState(STATE_CONTENT_NONE);
        }
        cancelAnimations();
    }

    /**
     * The three update listeners share this shape: the int animated value becomes the item's
     * translationX.
     */
    private static void applySlideTranslation(View view, ValueAnimator animator){
        int translateX = (int) animator.getAnimatedValue();
        view.setTranslationX(translateX);
    }

    private static void applyExitTranslation(View view, ValueAnimator animator){
        int translateX = (int) animator.getAnimatedValue();
        view.setTranslationX(translateX);
    }

    private static void applyScrollTranslation(View view, ValueAnimator animator){
        int translateX = (int) animator.getAnimatedValue();
        view.setTranslationX(translateX);
    }
}
