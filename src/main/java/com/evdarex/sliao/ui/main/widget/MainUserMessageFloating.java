/*
 * Shows a banner with a message's avatar, nickname and text, which slides down into view and
 * slides up out of it. A tap opens a private chat with the sender, and an upward drag past a
 * quarter of its height hides it. showFloating and hideFloating run 500 ms translationY
 * animations, and mIsAnimating and mIsShowing make each one return early while the other runs or
 * the state already matches. A hide ends either with UserHideCallback or with the action that
 * runWhenIdle stored. Touch handling scrolls the content, and settleScroll decides on release
 * whether to hide or snap back.
 */
package com.evdarex.sliao.ui.main.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.sliao.manager.message.top.MessageTop;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;

import app.navigation.ActivityNavigator;

public class MainUserMessageFloating extends FrameLayout {
    /**
     * Obtained on each ACTION_DOWN and recycled in settleScroll; only moves that actually scroll
     * are added to it.
     */
    public VelocityTracker mVelocityTracker;
    public boolean mIsAnimating = false;
    public boolean mIsShowing = false;
    // 手指是否正在触摸本控件
    public boolean mIsTouching = false;
    // 是否处于拖拽状态，如果是拖拽状态在手指抬起时不触发点击事件
    public boolean mIsDragging = false;
    public float mLastY;
    /**
     * Zero means computeScroll has not yet recorded a scroller position.
     */
    public int mPendingScrollY;
    public Scroller mScroller;
    public ObjectAnimator mShowAnim;
    public ObjectAnimator mHideAnim;
    public ImageView avatarView;
    public TextView nameView;
    public TextView messageView;

    public UserHideCallback mUserHideCallback;
    /**
     * 隐藏完成之后的操作
     */
    public Runnable mPendingActionWhenHidden;
    /**
     * 本次隐藏结束后是否执行回调
     */
    private boolean mHideDoCallback;

    /**
     * 隐藏完毕的回调
     */
    public interface UserHideCallback {
        void onHidden();
    }

    public MainUserMessageFloating(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 在没有动画进行以及没有操作本控件时执行一个动作<br>
     * 如果本控件处于隐藏状态，则立即执行这个动作<br>
     * 如果本控件处于显示状态，则动画隐藏本体控件然后执行这个动作
     *
     * @param runnable 要执行的动作
     */
    private void runDeferredAction(Runnable runnable) {
        // Goes back into runWhenIdle, so each 500 ms retry checks the touch, animation and showing
        // state again.
        runWhenIdle(runnable);
    }

    /**
     * 界面跳转
     */
    private void openChat(MessageTop messageTop, View view) {
        // The cast needs a FragmentActivity context, or it throws ClassCastException.
        ActivityNavigator.getInstance().openPrivateChat((FragmentActivity) getContext(), messageTop.getUser().getUserId(), false);
    }

    @Override
    public void computeScroll() {
        // While the scroller is running, the first call records currY, scrolls there and asks for
        // another frame. The next call compares: if recorded 80 becomes 60 (80 - 60 > 0) and no
        // animation runs, it snaps back to 0. If it becomes 90 instead, it hides with the
        // callback. The record is then cleared.
        boolean isAlive = mScroller.computeScrollOffset();
        int currY = mScroller.getCurrY();
        if (!isAlive) {
            return;
        }
        if (mPendingScrollY == 0) {
            mPendingScrollY = currY;
            scrollTo(0, currY);
            postInvalidate();
            return;
        }
        if (mPendingScrollY - currY > 0 && !mIsAnimating) {
            scrollTo(0, 0);
        } else {
            // 上滑动画
            hideFloating(true);
        }
        mPendingScrollY = 0;
    }

    /**
     * 进行滑动下落和其他的惯性动力学操作
     */
    public final void settleScroll() {
        int y;
        if (mIsDragging) {
            // Units of 1000 give pixels per second. An upward finger speed of -1000 becomes a
            // fling of 400, scaled by -0.4, clamped to a range of ±200.
            mVelocityTracker.computeCurrentVelocity(1000);
            y = (int) mVelocityTracker.getYVelocity();
            mScroller.forceFinished(true);
            mScroller.fling(getScrollX(), getScrollY(), 0, (int) (y * -0.4), -200, 200, -200, 200);
            // The threshold is a quarter of the height, so a 200 px banner hides once scrollY
            // passes 50.
            if (getScrollY() > Math.abs((getTop() - getBottom()) / 4)) {
                hideFloating(true);
            } else if (!mIsAnimating) {
                mScroller.forceFinished(true);
                scrollTo(0, 0);
            }
        }
        // These resets run for plain taps as well, so mIsTouching is cleared and the next
        // ACTION_MOVE starts with a fresh mLastY.
        mIsDragging = false;
        mIsTouching = false;
        mLastY = 0F;
        mVelocityTracker.recycle();
    }

    public void runWhenIdle(Runnable runnable) {
        // While touched or animating, the action is retried every 500 ms until the widget is idle.
        if (mIsTouching || mIsAnimating) {
            postDelayed(() -> runDeferredAction(runnable), 500);
            return;
        }
        if (!mIsShowing) {
            // 如果没显示，直接执行
            runnable.run();
            return;
        }
        // 记录动作
        mPendingActionWhenHidden = runnable;
        hideFloating(false);
    }

    /**
     * 隐藏已显示的控件的方法，区别了常规执行和回调
     */
    public final void hideFloating(boolean doCallback) {
        if (mIsAnimating) {
            return;
        }
        if (!mIsShowing) {
            return;
        }
        if (mHideAnim == null) {
            // Built once with the height measured at the first hide and reused later, so the
            // distance stays fixed at that height.
            mHideAnim = ObjectAnimator.ofFloat(this, "translationY", 0F, -getMeasuredHeight());
            mHideAnim.setDuration(500);
            mHideAnim.setInterpolator(new AccelerateInterpolator());
            mHideAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    mIsAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    mIsAnimating = false;
                    mIsShowing = false;
                    // When the hide was started with doCallback true, the pending action is left
                    // in place; resetState can still run it later.
                    if (mHideDoCallback) {
                        if (mUserHideCallback != null) {
                            mUserHideCallback.onHidden();
                        }
                    } else {
                        if (mPendingActionWhenHidden != null) {
                            mPendingActionWhenHidden.run();
                            mPendingActionWhenHidden = null;
                        }
                    }
                    // translationY stays at minus the height, and the next show animates from
                    // there.
                    setVisibility(INVISIBLE);
                }
            });
        }
        mHideDoCallback = doCallback;
        mHideAnim.start();
    }

    public void resetState() {
        // The flags are cleared after the animators are cancelled so that show and hide are
        // accepted again right after the reset.
        if (mShowAnim != null) {
            mShowAnim.cancel();
        }
        if (mHideAnim != null) {
            mHideAnim.cancel();
        }
        mIsAnimating = false;
        mIsShowing = false;
        setTranslationY(0);
        setVisibility(INVISIBLE);
        // A stored action runs at once instead of waiting for a hide that was cancelled.
        if (mPendingActionWhenHidden != null) {
            mPendingActionWhenHidden.run();
            mPendingActionWhenHidden = null;
        }
    }

    public final void initViews(Context context) {
        mScroller = new Scroller(context);
        // Inflated into this frame and hidden until showFloating; mScroller exists before any
        // computeScroll call.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_user_message_floating_main, this);
        avatarView = view.findViewById(R.id.iv_user_avatar);
        nameView = view.findViewById(R.id.tv_user_name);
        messageView = view.findViewById(R.id.tv_message);
        setVisibility(INVISIBLE);
    }

    /**
     * If the banner is already showing or animating, showFloating returns early, so the new
     * message replaces the text without animating.
     */
    public void showMessage(MessageTop messageTop) {
        bindMessage(messageTop);
        showFloating();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker = VelocityTracker.obtain();
                mIsTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                int disY = (int) dy;
                // A move counts only after a first sample, when it exceeds 5 px, keeps scrollY
                // above 0 and no animation runs. With mLastY 100 and y 90, disY is -10, so from
                // scrollY 0 the content scrolls up by 10 and dragging starts.
                if (mLastY != 0 && Math.abs(dy) > 5 && getScrollY() - disY > 0 && !mIsAnimating) {
                    mVelocityTracker.addMovement(event);
                    scrollBy(0, -disY);
                    mIsDragging = true;
                }
                mLastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
                settleScroll();
                break;
            case MotionEvent.ACTION_UP:
                // A release counts as a tap only when no drag happened and y is below getBottom().
                if (!mIsDragging && y < getBottom()) {
                    performClick();
                }
                settleScroll();
                break;
        }
        // Every event is consumed, so this view keeps receiving the whole gesture.
        return true;
    }

    /**
     * 显示控件的方法
     */
    public final void showFloating() {
        if (mIsAnimating) {
            return;
        }
        if (mIsShowing) {
            return;
        }
        setVisibility(VISIBLE);
        scrollTo(0, 0);
        if (mShowAnim == null) {
            mShowAnim = ObjectAnimator.ofFloat(this, "translationY", -getMeasuredHeight(), 0F);
            mShowAnim.setDuration(500);
            mShowAnim.setInterpolator(new DecelerateInterpolator());
            mShowAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    mIsAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    mIsAnimating = false;
                    mIsShowing = true;
                }
            });
        }
        mShowAnim.start();
    }

    @Override
    public boolean performClick() {
        // Rejects a click that arrives during a drag.
        if (mIsDragging) {
            return false;
        }
        return super.performClick();
    }

    public final void bindMessage(MessageTop messageTop) {
        ImageLoader.getInstance().loadAvatar(getContext(), messageTop.getUser().getPortrait(), avatarView, null);
        nameView.setText(messageTop.getUser().getNickName());
        messageView.setText(messageTop.getContent());
        // Replaced on every bind, so a tap opens the chat for the most recently bound message.
        setOnClickListener(view -> openChat(messageTop, view));
    }

    public void setUserHideCallBack(UserHideCallback callback) {
        mUserHideCallback = callback;
    }

    /**
     * Lets outside code open the same chat a tap would open, for any given message.
     */
    public static void forwardUserClick(MainUserMessageFloating floating, MessageTop messageTop, View view) {
        floating.openChat(messageTop, view);
    }
}
