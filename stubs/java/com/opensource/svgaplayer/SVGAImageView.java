// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer, github yyued/SVGAPlayer-Android 2.x), not served by any registry.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * ImageView that plays an SVGA entity: runs through its frames at its frame rate, the given number
 * of loops (0 = forever), and tells the callback of each step, repeat, pause and the end. The
 * stand-in does not draw the sprites.
 */
public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private ValueAnimator animator;
    private int loops;
    private int currentFrame;
    private boolean clearsAfterStop = true;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        currentFrame = 0;
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void startAnimation() {
        play(0, true);
    }

    private void play(int fromFrame, boolean fromStart) {
        if (videoItem == null) {
            return;
        }
        cancelAnimator();
        final int frames = videoItem.getFrames();
        final int first = Math.max(0, Math.min(fromFrame, frames - 1));
        final ValueAnimator anim = ValueAnimator.ofInt(first, frames - 1);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(Math.max(1L, (frames - first) * 1000L / videoItem.getFPS()));
        anim.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        anim.addUpdateListener(a -> {
            currentFrame = (int) a.getAnimatedValue();
            if (callback != null) {
                callback.onStep(currentFrame, (currentFrame + 1) / (double) frames);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || animation != animator) {
                    return;
                }
                animator = null;
                if (clearsAfterStop) {
                    setImageDrawable(null);
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        cancelAnimator();
        if (clear) {
            setImageDrawable(null);
        }
        if (callback != null) {
            callback.onFinished();
        }
    }

    /** Stops a running animation; after a clearing stop, shows the entity again. */
    private void cancelAnimator() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        if (videoItem != null && getDrawable() == null) {
            setImageDrawable(new SVGADrawable(videoItem));
        }
    }

    /** Shows the given frame; with andPlay the animation goes on from there. */
    public void stepToFrame(int frame, boolean andPlay) {
        if (videoItem == null) {
            return;
        }
        cancelAnimator();
        currentFrame = Math.max(0, Math.min(frame, videoItem.getFrames() - 1));
        if (callback != null) {
            callback.onStep(currentFrame, (currentFrame + 1) / (double) videoItem.getFrames());
        }
        if (andPlay) {
            play(currentFrame, false);
        }
    }

    public void stepToPercentage(double percentage, boolean andPlay) {
        if (videoItem == null) {
            return;
        }
        stepToFrame((int) (videoItem.getFrames() * percentage), andPlay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    /** The entity's drawable: sized as its view box; the sprites are not drawn by the stand-in. */
    public static class SVGADrawable extends Drawable {
        private final SVGAVideoEntity videoItem;

        public SVGADrawable(SVGAVideoEntity videoItem) {
            this.videoItem = videoItem;
        }

        @Override
        public int getIntrinsicWidth() {
            return (int) videoItem.getVideoWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return (int) videoItem.getVideoHeight();
        }

        @Override
        public void draw(Canvas canvas) {
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }
    }
}
