/*
 * A draggable floating view that shows one message at a time by sliding between two content views,
 * and snaps to the left or right side after a drag. setMessage fills whichever view is about to
 * enter (chosen by flipped) and starts playFlipAnimation; while animating is true, new messages
 * are dropped. The animation slides the old view up and the new one in from below, holds, then
 * toggles flipped, clears animating and calls the listener's onFlipAnimEnd. onTouchEvent adds raw
 * pointer deltas to posX/posY and applies them through updatePosition, which keeps the margins
 * inside moveArea. On release it either snaps to a side or, if the view never moved, calls the
 * listener's onClick.
 */
package com.evdarex.sliao.ui.home.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.sliao.manager.message.carousel.MessageWrapper;
import com.xinuo.qiyu.R;

import display.ImageOptions;
import app.util.DensityUtils;
import app.util.ImageLoader;

import java.util.List;

public class HomeFloatingButton extends FrameLayout
{

    /**
     * Message last accepted by setMessage; returned by getMessage and passed to both listener
     * callbacks.
     */
    public MessageWrapper message;

    /**
     * 当前显示的内容视图是否已切换
     */
    public boolean flipped;
    /**
     * 是否正在执行动画
     */
    public boolean animating;
    /**
     * 可移动区域
     */
    public RectF moveArea;
    /**
     * 最后位置
     */
    public int lastRawX;
    /**
     * Raw pointer position from the previous touch event, used to compute the delta for each move.
     */
    public int lastRawY;
    /**
     * Must hold at least two content views. Index (flipped ? 1 : 0) is the one that enters next
     * and the other index is the one leaving.
     */
    public List<View> views;
    /**
     * 当前位置
     */
    public int rawX;
    /**
     * Raw pointer position at the latest ACTION_MOVE; ACTION_UP uses rawX to pick the side to snap
     * to.
     */
    public int rawY;
    /**
     * Target left/top, seeded from getLeft/getTop on ACTION_DOWN and then moved by each delta.
     */
    public int posX;
    public int posY;
    /**
     * True once any single move step passes the 5 px threshold; on ACTION_UP it decides between
     * snapping and a click.
     */
    public boolean moved;


    protected HomeFloatingButton()
    {
        super(null);
    }

    public void setMoveArea(RectF moveArea)
    {
        this.moveArea = moveArea;
    }

    public void setMessage(MessageWrapper message)
    {
        // A message that arrives during a flip is discarded, not queued, so the view keeps
        // whatever it showed before.
        if(animating)
            return;
        this.message = message;
        if(message != null){
            setVisibility(VISIBLE);

            // Example: with flipped false, index 0 is filled and slides in while index 1 slides
            // out.
            View flipEnterView = views.get(flipped ? 1 : 0);
            ((TextView) flipEnterView.findViewById(R.id.tv_name)).setText(message.getName());
            ((TextView) flipEnterView.findViewById(R.id.tv_context)).setText(message.getContent());
            // Avatar is loaded into a 31dp square with a default placeholder image.
            ImageLoader.getInstance().loadSizedFill(getContext(), message.getAvatar(), (ImageView) flipEnterView.findViewById(R.id.iv_avatar),
                    R.mipmap.app_today_star_moren, DensityUtils.dp2px(31.0F), DensityUtils.dp2px(31.0F), null);
            playFlipAnimation();
        }else{
            // 清空消息
            for(View content : views){
                ((TextView) content.findViewById(R.id.tv_name)).setText(null);
                ((TextView) content.findViewById(R.id.tv_context)).setText(null);
                // Clearing both views makes sure neither one shows stale text or an avatar the
                // next time it slides in.
                ImageLoader.getInstance().clearImage(getContext(), (ImageView) content.findViewById(R.id.iv_avatar));
                ((ImageView) content.findViewById(R.id.iv_avatar)).setImageDrawable(null);
            }
            setVisibility(GONE);
        }
    }

    public MessageWrapper getMessage()
    {
        return message;
    }

    public final void playFlipAnimation()
    {
        animating = true;

        // The leaving view is always the opposite index of the entering view.
        View flipLeaveView = views.get(!flipped ? 1 : 0);
        View flipEnterView = views.get(flipped ? 1 : 0);

        // 执行消息轮播动画
        ObjectAnimator animatorY0 = ObjectAnimator.ofFloat(flipLeaveView, "translationY", 0f, -DensityUtils.dp2px(45.0F));
        // Both views move 45dp together over 500 ms: the old one goes from 0 to -45dp and the new
        // one goes from +45dp to 0.
        ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(flipEnterView, "translationY", DensityUtils.dp2px(45.0F), 0f);
        AnimatorSet set0 = new AnimatorSet();
        set0.playTogether(animatorY0, animatorY1);
        set0.setInterpolator(new AccelerateInterpolator());
        set0.setDuration(500);

        // 延迟执行
        ValueAnimator delay = ValueAnimator.ofInt(1, 1);
        delay.setDuration(1500);

        // 串行执行
        AnimatorSet set1 = new AnimatorSet();
        set1.playSequentially(set0, delay);
        set1.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse)
            {
                // flipped only toggles after the pause. Until then animating stays true and
                // setMessage keeps ignoring input.
                flipped = !flipped;
                animating = false;
                getListener().onFlipAnimEnd(HomeFloatingButton.this, readMessage());
            }
        });
        set1.start();
    }

    private MessageWrapper readMessage()
    {
        return message;
    }

    public final void updatePosition(int postX, int postY)
    {
        // Requires moveArea to be set and the layout params to be MarginLayoutParams. The view is
        // placed through its left and top margins.
        MarginLayoutParams mp = (MarginLayoutParams) getLayoutParams();
        // Clamp example: moveArea 0..1080 wide, view 200 px wide, postX 1000 gives min(max(1000,
        // 0), 880) = 880.
        mp.setMargins(
                (int) Math.min(Math.max(postX, moveArea.left), moveArea.right - getWidth()),
                (int) Math.min(Math.max(postY, moveArea.top), moveArea.bottom - getHeight()),
                0,
                0);
        setLayoutParams(mp);
    }

    private Listener getListener()
    {
        return null;
    }

    public void setListener(Listener listener)
    {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // If no area was set, the full screen is used as the default move area.
                if(moveArea == null)
                    moveArea = new RectF(0, 0, ImageOptions.getScreenWidth(), ImageOptions.getScreenHeight());
                posX = getLeft();
                posY = getTop();
                lastRawX = Math.round(event.getRawX());
                lastRawY = Math.round(event.getRawY());
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = Math.round(event.getRawX());
                rawY = Math.round(event.getRawY());

                // Deltas are added to posX/posY on every move, even below the threshold, so
                // several small steps still add up to a later jump.
                int moveX = rawX - lastRawX;
                int moveY = rawY - lastRawY;
                posX += moveX;
                posY += moveY;
                lastRawX = rawX;
                lastRawY = rawY;

                /*
                 * 任一方向移动超过5个像素才更新位置
                 * */
                if(Math.abs(moveX) > 5 || Math.abs(moveY) > 5){
                    updatePosition(posX, posY);
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if(moved){
                    // Snaps to the right edge (right minus width) when the last raw X is past the
                    // area's center, and to 0 otherwise. Example: area width 1080, rawX 700 > 540,
                    // so left becomes 1080 - width. The vertical position is kept.
                    int posX = rawX > moveArea.centerX() ? (int) moveArea.right - getWidth() : 0;
                    int posY = this.posY;
                    updatePosition(posX, posY);
                }else{
                    getListener().onClick(this, readMessage());
                }
                break;
        }
        // Returning true for every event keeps this view receiving the MOVE and UP events that
        // follow a DOWN.
        return true;
    }

    public static interface Listener
    {

        /**
         * 悬浮按钮点击事件
         */
        public void onClick(HomeFloatingButton hfb, MessageWrapper message);

        /**
         * 轮播结束事件
         */
        public MessageWrapper onFlipAnimEnd(HomeFloatingButton hfb, MessageWrapper message);

    }

}
