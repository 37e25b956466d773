/*
 * Plays room gift effects on views supplied by the caller, choosing one of three paths by the
 * effect's animation type. Each play first tears down all running paths and records the effect in
 * currentEffect. Every asynchronous image or SVGA load then checks that its own effect is still
 * current before it touches views, so late results for a replaced effect are dropped. Type 0 plays
 * an SVGA on videoView; type 2 plays one on effectView and, from frame 10, adds a bouncing icon
 * overlay; type 1 waits for a gift icon and an SVGA, plays that SVGA on previewView and, from
 * frame 10, runs a card-flip animation that carries the gift to the receiver's seat. The
 * FinishCallback fires when videoView playback, the overlay or the card animation ends, or when a
 * load fails.
 */
package gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.opensource.svgaplayer.SVGAImageView;
import com.evdarex.sliao.ui.room.model.beans.RoomEffectBean;
import com.xinuo.qiyu.R;

import app.config.PathResolver;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util2.CommonUtils;
import service.ServiceLocator;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import display.ImageOptions;

import java.net.MalformedURLException;
import java.net.URL;

public class GiftEffectAnimator {
    public static final String TAG = "c";
    /**
     * The card-flip set for the type-1 path, built anew by each runBoxAnimation; playLoadedVideo
     * starts one only while none is started.
     */
    public AnimatorSet boxAnimator;
    /**
     * Set by hideVideoView and cleared only after a new SVGA has started on videoView, so the
     * videoView callback calls finish only for a run that was not stopped.
     */
    public boolean cancelled;
    /**
     * The effect that owns the views. Async callbacks compare their own effect to it by identity
     * and do nothing on a mismatch; it is null after playEffect(null) or after the activity is
     * destroyed.
     */
    public RoomEffectBean currentEffect;
    public final SVGAImageView effectView;
    /**
     * Built on the first showIconAnimation and reused afterwards; only its end listener is
     * replaced on each show.
     */
    public AnimatorSet iconAnimator;
    /**
     * True from cancelIconAnimation until the next show starts, so a cancelled overlay does not
     * report completion.
     */
    public boolean iconCancelled;
    public final FinishCallback finishCallback;
    public final ConstraintLayout overlay;
    public final ImageView avatarView;
    public final ImageView iconView;
    /**
     * The effect whose icon is loading. The icon callbacks act only while their own effect is still
     * currentEffect.
     */
    public RoomEffectBean loadingEffect;
    public final ImageView cardView;
    public final ImageView giftIconView;
    public final SVGAImageView previewView;
    public final SVGAImageView videoView;
    /**
     * Set once the type-1 gift icon has loaded. Together with videoItem it gates playLoadedVideo,
     * and resetVideo clears both.
     */
    public boolean videoReady;
    /**
     * The SVGA decoded for the type-1 preview; null until that decode succeeds for the current
     * effect.
     */
    public SVGAVideoEntity videoItem;
    public final ComponentActivity activity;
    public final SeatLocator seatLocator;

    public interface FinishCallback {
        /**
         * Called when an effect's closing animation ends or when one of its loads fails.
         */
        void onFinish();
    }

    public interface SeatLocator {
        /**
         * Returns the receiver's seat as {x, y}, with y including the status bar because
         * runBoxAnimation subtracts it. Returns null when there is no seat, and the card then
         * shrinks in place.
         */
        int[] getSeatPosition(long userId);
    }

    /**
     * Only stores the views and registers the destroy hook; nothing changes on screen until
     * playEffect.
     */
    public GiftEffectAnimator(ComponentActivity activity, SeatLocator seatLocator, FinishCallback finishCallback, SVGAImageView videoView, SVGAImageView previewView, ImageView giftIconView, ImageView cardView, SVGAImageView effectView, ConstraintLayout overlay, ImageView avatarView, ImageView iconView) {
        this.videoReady = false;
        this.activity = activity;
        this.seatLocator = seatLocator;
        this.finishCallback = finishCallback;
        this.videoView = videoView;
        this.previewView = previewView;
        this.giftIconView = giftIconView;
        this.cardView = cardView;
        this.effectView = effectView;
        this.overlay = overlay;
        this.avatarView = avatarView;
        this.iconView = iconView;
        // Stop every running effect when the activity goes away
        ActivityUtils.addActivityLifecycleCallbacks(activity, new com.blankj.utilcode.util.Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                hideVideoView();
                resetVideo();
                hideEffectView();
                // Clearing currentEffect makes every pending load fail its identity check, so
                // nothing touches the views or calls finish after destruction.
                GiftEffectAnimator.this.currentEffect = null;
            }
        });
    }

    private void updateAlpha(ValueAnimator valueAnimator) {
        // Receives the overlay's 0→1 fade.
        this.iconView.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }

    private void updateScale(ValueAnimator valueAnimator) {
        // Applies one value to both axes, taking the icon from 2x down to 1x.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.iconView.setScaleX(floatValue);
        this.iconView.setScaleY(floatValue);
    }

    /**
     * Stops all three paths before switching, so only one effect shows at a time. A null effect
     * just clears the screen and invokes no callback.
     */
    public void playEffect(RoomEffectBean roomEffectBean) {
        hideVideoView();
        resetVideo();
        hideEffectView();
        this.currentEffect = roomEffectBean;
        if (roomEffectBean != null) {
            // 0 plays on videoView, 1 runs the preview plus the card flip, and 2 plays on
            // effectView with the icon overlay.
            switch (roomEffectBean.getAnimationType()) {
                case 0:
                    playSvgaEffect(roomEffectBean, this.finishCallback);
                    return;
                case 1:
                    playIconEffect(roomEffectBean, this.finishCallback);
                    return;
                case 2:
                    playVideoEffect(roomEffectBean, this.finishCallback);
                    return;
                default:
                    // An unknown type is only logged, and the views stay cleared.
                    CommonUtils.logError("Wrong AnimationType: " + roomEffectBean.getAnimationType());
                    return;
            }
        }
    }

    /**
     * Starts two loads at once, the gift icon into giftIconView and the effect SVGA. Each success
     * records its half and calls playLoadedVideo, which proceeds only when both halves are in, so
     * the later success starts the preview. Any failure for the current effect calls finish.
     */
    public final void playIconEffect(final RoomEffectBean roomEffectBean, final FinishCallback finishCallback) {
        this.loadingEffect = roomEffectBean;
        // Clears videoReady and videoItem so that halves left from an earlier effect cannot
        // satisfy playLoadedVideo.
        resetVideo();
        ImageLoader.getInstance().loadPlaceholderFill(this.activity, roomEffectBean.getAnimation().getIcon(), this.giftIconView, 0, new ImageLoader.LoadCallback() {
            @Override
            public void onFailed(ImageLoader.LoadException loadException) {
                if (GiftEffectAnimator.this.currentEffect == roomEffectBean) {
                    finishCallback.onFinish();
                }
            }

            @Override
            public void onSuccess() {
                if (GiftEffectAnimator.this.currentEffect == roomEffectBean) {
                    // Marks the icon half ready; the SVGA half may still be decoding.
                    GiftEffectAnimator.this.videoReady = true;
                    GiftEffectAnimator.this.playLoadedVideo(GiftEffectAnimator.this.loadingEffect, finishCallback);
                }
            }
        });
        try {
            // The effect address goes through PathResolver.getLocalPath before it is parsed as a
            // URL; a malformed result calls finish at once while the icon load keeps running.
            final URL url = new URL(ServiceLocator.get(PathResolver.class).getLocalPath(roomEffectBean.getAnimation().getEffect()));
            SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (GiftEffectAnimator.this.currentEffect == roomEffectBean) {
                        // Stores the SVGA half; playLoadedVideo starts the preview only if the
                        // icon is also ready.
                        GiftEffectAnimator.this.videoItem = videoItem;
                        GiftEffectAnimator.this.playLoadedVideo(roomEffectBean, finishCallback);
                    }
                }

                @Override
                public void onError() {
                    if (GiftEffectAnimator.this.currentEffect == roomEffectBean) {
                        finishCallback.onFinish();
                    }
                }
            }, null);
        } catch (MalformedURLException e) {
            Log.e(TAG, "build url exception.", e);
            finishCallback.onFinish();
        }
    }

    /**
     * Type-1 card timeline, with offsets from the start. From 0 to 500 ms the card scales in and
     * moves to targetY. From 500 to 700 it flips edge-on, swaps to the front image and shows the
     * gift. From 700 to 900 the card and gift widen back. At 1900 they either fly to the seat (500
     * ms), idle 500 ms and fade 300 ms, ending at 3200, or without a seat they shrink to nothing
     * by 2200. The end hides the preview, resets the views and calls finish.
     */
    public final void runBoxAnimation(final RoomEffectBean roomEffectBean, final FinishCallback finishCallback) {
        // Cancels any previous set without its finish listener and restores the views, so this run
        // starts from scale 1 and no translation.
        cancelBoxAnimation();
        ImageLoader.getInstance().loadResource(this.activity, R.mipmap.app_gift_effect_box_card_back, this.cardView, null);
        this.cardView.setVisibility(View.VISIBLE);
        // Card enter animation (scale in + move up)
        Animator cardScaleXIn = ObjectAnimator.ofFloat(this.cardView, "scaleX", new float[]{0.0f, 1.0f}).setDuration(500L);
        ObjectAnimator cardScaleYIn = ObjectAnimator.ofFloat(this.cardView, "scaleY", new float[]{0.0f, 1.0f}).setDuration(500L);
        int cardHeight = DensityUtils.dp2px(100.0f);
        int bottomOffset = DensityUtils.dp2px(45.5f);
        int targetHeight = DensityUtils.dp2px(50.0f);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this.activity);
        // startY is the card's centre at rest, counted from below the status bar, and targetY is
        // its centre after moving. If dp2px doubles, the screen is 1600 px and the status bar is
        // 50 px, then startY = 1600 - 50 - 91 - 100 = 1359 and targetY = 400 + 50 = 450, so the
        // card moves by -909.
        int startY = ImageOptions.getScreenHeight() - statusBarHeight - bottomOffset - cardHeight / 2;
        int targetY = DensityUtils.dp2px(200.0f) + (targetHeight / 2);
        float cardOffsetY = targetY - startY;
        ObjectAnimator cardMoveUp = ObjectAnimator.ofFloat(this.cardView, "translationY", new float[]{0.0f, cardOffsetY}).setDuration(500L);
        // Card flip scaleX to 0 then swap image
        Animator cardFlipScaleXOut = ObjectAnimator.ofFloat(this.cardView, "scaleX", new float[]{1.0f, 0.0f}).setDuration(200L);
        // The image swap happens while the card is edge-on, so the front appears as the card
        // widens again.
        cardFlipScaleXOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ImageLoader.getInstance().loadResource(GiftEffectAnimator.this.activity, R.mipmap.app_gift_effect_box_card_front, GiftEffectAnimator.this.cardView, null);
                GiftEffectAnimator.this.giftIconView.setVisibility(View.VISIBLE);
            }
        });
        // Card flip scaleX back to 1
        Animator cardFlipScaleXIn = ObjectAnimator.ofFloat(this.cardView, "scaleX", new float[]{0.0f, 1.0f}).setDuration(200L);
        // Gift icon scale in
        ObjectAnimator giftScaleIn = ObjectAnimator.ofFloat(this.giftIconView, "scaleX", new float[]{0.0f, 1.0f}).setDuration(200L);
        this.boxAnimator = new AnimatorSet();
        this.boxAnimator.play(cardScaleXIn).with(cardScaleYIn).with(cardMoveUp).before(cardFlipScaleXOut);
        // after(long) is a delay from the set's start, so this begins at 700 = 500 (card in) + 200
        // (flip out).
        this.boxAnimator.play(cardFlipScaleXIn).with(giftScaleIn).after(cardScaleXIn.getDuration() + cardFlipScaleXOut.getDuration());
        // Seat target calculations
        int[] seatPosition = this.seatLocator.getSeatPosition(roomEffectBean.getReceiver().getUserId());
        if (seatPosition != null) {
            // Horizontal offsets are the seat x minus the screen centre. Vertical ones take each
            // view from where it rests to seatY. With seat {900, 700}, a 1080 px width and the
            // numbers above, both views move x by 360. The icon moves y by 650 - 450 = 200, and
            // the card moves from -909 to 650 - 1359 = -709, so both end at y 650.
            int centerX = ImageOptions.getScreenWidth() / 2;
            int seatY = seatPosition[1] - statusBarHeight;
            Animator iconMoveX = ObjectAnimator.ofFloat(this.giftIconView, "translationX", new float[]{0.0f, seatPosition[0] - centerX}).setDuration(500L);
            Animator iconMoveY = ObjectAnimator.ofFloat(this.giftIconView, "translationY", new float[]{0.0f, seatY - targetY}).setDuration(500L);
            Animator iconScaleX = ObjectAnimator.ofFloat(this.giftIconView, "scaleX", new float[]{1.0f, 0.5f}).setDuration(500L);
            Animator iconScaleY = ObjectAnimator.ofFloat(this.giftIconView, "scaleY", new float[]{1.0f, 0.5f}).setDuration(500L);
            Animator cardMoveX = ObjectAnimator.ofFloat(this.cardView, "translationX", new float[]{0.0f, seatPosition[0] - centerX}).setDuration(500L);
            Animator cardMoveY = ObjectAnimator.ofFloat(this.cardView, "translationY", new float[]{cardOffsetY, seatY - startY}).setDuration(500L);
            Animator cardScaleX = ObjectAnimator.ofFloat(this.cardView, "scaleX", new float[]{1.0f, 0.5f}).setDuration(500L);
            Animator cardScaleY = ObjectAnimator.ofFloat(this.cardView, "scaleY", new float[]{1.0f, 0.5f}).setDuration(500L);
            // Starts at 1900: 500 + 200 + 200, plus a 1000 ms pause with the gift shown.
            this.boxAnimator.play(iconMoveX).with(iconMoveY).with(iconScaleX).with(iconScaleY).with(cardMoveX).with(cardMoveY).with(cardScaleX).with(cardScaleY).after(cardScaleXIn.getDuration() + cardFlipScaleXOut.getDuration() + cardFlipScaleXIn.getDuration() + 1000);
            // Changes no view and only spans 2400–2900 ms. The fade's own offset already includes
            // its 500 ms, since every after(long) counts from the set's start.
            ValueAnimator holdAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            holdAnimator.setDuration(500L);
            Animator iconFadeOut = ObjectAnimator.ofFloat(this.giftIconView, "alpha", new float[]{1.0f, 0.0f}).setDuration(300L);
            Animator cardFadeOut = ObjectAnimator.ofFloat(this.cardView, "alpha", new float[]{1.0f, 0.0f}).setDuration(300L);
            this.boxAnimator.play(holdAnimator).after(cardScaleXIn.getDuration() + cardFlipScaleXOut.getDuration() + cardFlipScaleXIn.getDuration() + 1000 + iconMoveX.getDuration());
            this.boxAnimator.play(iconFadeOut).with(cardFadeOut).after(cardScaleXIn.getDuration() + cardFlipScaleXOut.getDuration() + cardFlipScaleXIn.getDuration() + 1000 + iconMoveX.getDuration() + holdAnimator.getDuration());
        } else {
            Animator iconShrinkX = ObjectAnimator.ofFloat(this.giftIconView, "scaleX", new float[]{1.0f, 0.0f}).setDuration(300L);
            Animator iconShrinkY = ObjectAnimator.ofFloat(this.giftIconView, "scaleY", new float[]{1.0f, 0.0f}).setDuration(300L);
            Animator cardShrinkX = ObjectAnimator.ofFloat(this.cardView, "scaleX", new float[]{1.0f, 0.0f}).setDuration(300L);
            Animator cardShrinkY = ObjectAnimator.ofFloat(this.cardView, "scaleY", new float[]{1.0f, 0.0f}).setDuration(300L);
            // Starts at the same 1900 ms and scales both views to 0 over 300 ms.
            this.boxAnimator.play(iconShrinkX).with(iconShrinkY).with(cardShrinkX).with(cardShrinkY).after(cardScaleXIn.getDuration() + cardFlipScaleXOut.getDuration() + cardFlipScaleXIn.getDuration() + 1000);
        }
        // Fires once, at the end of the whole set. cancelBoxAnimation removes it first, so a
        // cancel never reaches finish.
        this.boxAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                GiftEffectAnimator.this.hidePreview();
                GiftEffectAnimator.this.resetCardViews();
                finishCallback.onFinish();
            }
        });
        this.boxAnimator.start();
    }

    /**
     * Type-2 overlay: shows the receiver portrait and the gift icon, then bounces the icon from 2x
     * to 1x while fading it in over 500 ms. It then holds for 2700 ms, 3200 ms in all, before
     * calling finish.
     */
    public final void showIconAnimation(RoomEffectBean roomEffectBean, final FinishCallback finishCallback) {
        // Hides the overlay and cancels any run in progress; the overlay is shown again a few
        // lines below.
        cancelIconAnimation();
        ImageLoader.getInstance().loadPlaceholderFill(this.activity, roomEffectBean.getReceiver().getPortrait(), this.avatarView, 0, null);
        ImageLoader.getInstance().loadPlaceholderFill(this.activity, roomEffectBean.getAnimation().getIcon(), this.iconView, 0, null);
        this.overlay.setVisibility(View.VISIBLE);
        // Built only once; its update listeners drive iconView through updateScale and
        // updateAlpha.
        if (this.iconAnimator == null) {
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(2.0f, 1.0f);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    GiftEffectAnimator.this.updateScale(valueAnimator);
                }
            });
            scaleAnimator.setDuration(500L);
            scaleAnimator.setInterpolator(new BounceInterpolator());
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    GiftEffectAnimator.this.updateAlpha(valueAnimator);
                }
            });
            alphaAnimator.setDuration(500L);
            ValueAnimator holdAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            holdAnimator.setDuration(2700L);
            this.iconAnimator = new AnimatorSet();
            this.iconAnimator.play(scaleAnimator).with(alphaAnimator).before(holdAnimator);
        }
        // A new listener is added per show. cancelIconAnimation has already removed the previous
        // one, so only this finish callback fires.
        this.iconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (!GiftEffectAnimator.this.iconCancelled) {
                    finishCallback.onFinish();
                }
            }
        });
        // Reset just before start so that this run's end is reported.
        this.iconCancelled = false;
        this.iconAnimator.start();
    }

    /**
     * Type 2: clears effectView and the overlay, shows effectView and decodes the effect SVGA.
     * EffectLoaderCallback plays it, and VideoPlaybackCallback starts the overlay from frame 10.
     */
    public final void playVideoEffect(RoomEffectBean roomEffectBean, FinishCallback finishCallback) {
        hideEffectView();
        this.effectView.setVisibility(View.VISIBLE);
        try {
            SVGAParser.Companion.shareParser().decodeFromURL(new URL(ServiceLocator.get(PathResolver.class).getLocalPath(roomEffectBean.getAnimation().getEffect())), new EffectLoaderCallback(this, roomEffectBean, finishCallback), null);
        } catch (MalformedURLException e) {
            Log.e(TAG, "build url exception.", e);
            finishCallback.onFinish();
        }
    }

    /**
     * Type 0: plays the effect SVGA once on videoView and calls finish when it ends. It also calls
     * finish at once if the URL is malformed or if decoding fails for the current effect.
     */
    public final void playSvgaEffect(final RoomEffectBean roomEffectBean, final FinishCallback finishCallback) {
        // Sets cancelled, so a completion from an earlier videoView run is ignored until the new
        // one starts.
        hideVideoView();
        this.videoView.setVisibility(View.VISIBLE);
        try {
            final URL url = new URL(ServiceLocator.get(PathResolver.class).getLocalPath(roomEffectBean.getAnimation().getEffect()));
            SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (GiftEffectAnimator.this.currentEffect == roomEffectBean) {
                        GiftEffectAnimator.this.videoView.setVideoItem(videoItem);
                        GiftEffectAnimator.this.videoView.setLoops(1);
                        GiftEffectAnimator.this.videoView.startAnimation();
                        GiftEffectAnimator.this.videoView.setCallback(new SVGACallback() {
                            @Override
                            public void onFinished() {
                                if (!GiftEffectAnimator.this.cancelled) {
                                    finishCallback.onFinish();
                                }
                            }

                            @Override
                            public void onPause() {
                            }

                            @Override
                            public void onRepeat() {
                            }

                            @Override
                            public void onStep(int frame, double percentage) {
                            }
                        });
                        // Cleared only after the new animation and its callback are in place.
                        GiftEffectAnimator.this.cancelled = false;
                    }
                }

                @Override
                public void onError() {
                    if (GiftEffectAnimator.this.currentEffect == roomEffectBean) {
                        finishCallback.onFinish();
                    }
                }
            }, null);
        } catch (MalformedURLException e) {
            Log.e(TAG, "build url exception.", e);
            finishCallback.onFinish();
        }
    }

    public final void hidePreview() {
        this.previewView.setVisibility(View.GONE);
        this.previewView.stopAnimation(true);
    }

    /**
     * ObjectAnimators leave their end values on the views, so every animated property is set back
     * to its resting value and both views are hidden, ready for the next runBoxAnimation.
     */
    public final void resetCardViews() {
        this.cardView.setTranslationX(0.0f);
        this.cardView.setTranslationY(0.0f);
        this.cardView.setScaleX(1.0f);
        this.cardView.setScaleY(1.0f);
        this.cardView.setAlpha(1.0f);
        this.cardView.setVisibility(View.GONE);
        this.giftIconView.setTranslationX(0.0f);
        this.giftIconView.setTranslationY(0.0f);
        this.giftIconView.setScaleX(1.0f);
        this.giftIconView.setScaleY(1.0f);
        this.giftIconView.setAlpha(1.0f);
        this.giftIconView.setVisibility(View.GONE);
    }

    /**
     * Clears the type-1 state: the preview, the card timeline and both loaded halves.
     */
    public final void resetVideo() {
        hidePreview();
        cancelBoxAnimation();
        this.videoReady = false;
        this.videoItem = null;
    }

    public final void cancelBoxAnimation() {
        if (this.boxAnimator != null) {
            // Listeners are removed first because cancel() reaches onAnimationEnd, which would
            // otherwise call finish.
            this.boxAnimator.removeAllListeners();
            this.boxAnimator.cancel();
        }
        // Runs even when no set exists yet, so the card views always end up hidden and reset.
        resetCardViews();
    }

    public final void cancelIconAnimation() {
        this.overlay.setVisibility(View.GONE);
        if (this.iconAnimator != null) {
            this.iconCancelled = true;
            this.iconAnimator.removeAllListeners();
            this.iconAnimator.cancel();
        }
    }

    public final void hideEffectView() {
        this.effectView.setVisibility(View.GONE);
        this.effectView.stopAnimation(true);
        // The icon overlay belongs to the type-2 path, so it is cancelled together with
        // effectView.
        cancelIconAnimation();
    }

    public final void hideVideoView() {
        // Raised before stopping, so the videoView callback ignores this stop.
        this.cancelled = true;
        this.videoView.setVisibility(View.GONE);
        this.videoView.stopAnimation(true);
    }

    // Plays the preview once both the icon and the video item are loaded, then starts the box animation
    public final void playLoadedVideo(final RoomEffectBean roomEffectBean, final FinishCallback finishCallback) {
        // Both loads call here; whichever lands first returns without doing anything.
        if (this.videoReady && this.videoItem != null) {
            this.previewView.setVisibility(View.VISIBLE);
            this.previewView.setVideoItem(this.videoItem);
            this.previewView.setLoops(1);
            this.previewView.startAnimation();
            this.previewView.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onStep(int frame, double percentage) {
                    // onStep fires every frame, so the isStarted check keeps later frames from
                    // restarting the set. When the set ends, its listener stops the preview
                    // through hidePreview.
                    if (frame >= 10 && (GiftEffectAnimator.this.boxAnimator == null || !GiftEffectAnimator.this.boxAnimator.isStarted())) {
                        GiftEffectAnimator.this.runBoxAnimation(roomEffectBean, finishCallback);
                    }
                }
            });
        }
    }
}
