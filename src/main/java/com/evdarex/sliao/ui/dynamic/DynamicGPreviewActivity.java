/*
 * Shows a full-screen image preview on top of GPreviewActivity and can overlay a heartbeat button
 * and a like counter for one user's moment. The launch values come from extras built by
 * buildArguments, are read in initBeforeView before the views exist, and are written back in
 * onSaveInstanceState so a recreated screen keeps them. Tapping the heartbeat area sends a
 * heartbeat request and either shows a status message or plays a gift effect. Tapping the like
 * counter sends at most one like request at a time, always plays a floating-heart animation, and
 * bumps the count on success.
 */
package com.evdarex.sliao.ui.dynamic;

import com.uber.autodispose.AutoDispose;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import app.error2.TransferCallback;
import app.media.result.Optional;
import service.ServiceLocator;
import app.util.DensityUtils;

import com.previewlibrary.GPreviewActivity;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.ThreadLocalRandom;

public class DynamicGPreviewActivity extends GPreviewActivity {
    /**
     * These five keys are shared by buildArguments, initBeforeView and onSaveInstanceState, so a
     * key renamed in one place must be renamed in all three or the values are lost on launch or on
     * recreation.
     */
    public static final String EXTRA_USER_ID = DynamicGPreviewActivity.class.getName() + ".user_id";
    public static final String EXTRA_CONTENT_ID = DynamicGPreviewActivity.class.getName() + ".content_id";
    public static final String EXTRA_IS_LIKES = DynamicGPreviewActivity.class.getName() + ".is_likes";
    public static final String EXTRA_LIKES_NUM = DynamicGPreviewActivity.class.getName() + ".likes_num";
    public static final String EXTRA_SHOW_HEARTBEAT_AND_LIKE = DynamicGPreviewActivity.class.getName() + ".is_show_heartbeat_and_like";
    public long userId;
    public long contentId;
    public boolean isLiked;
    public int likesNum;
    public boolean showHeartbeatAndLike;
    public ImageView albumImage;
    public LinearLayout heartBeatLayout;
    public TextView likesText;
    public FrameLayout likesHeartLayout;
    /**
     * True from the moment a like request is sent until doFinally runs on success, error or
     * disposal, so rapid taps cannot send a second request while one is in flight.
     */
    private boolean likeRequesting;

    /**
     * Builds the extras that initBeforeView reads back; showHeartbeatAndLike false hides both the
     * heartbeat area and the like counter.
     */
    public static Bundle buildArguments(long userId, long contentId, boolean isLiked, int likesNum, boolean showHeartbeatAndLike) {
        Bundle b = new Bundle();
        b.putLong(EXTRA_USER_ID, userId);
        b.putLong(EXTRA_CONTENT_ID, contentId);
        b.putBoolean(EXTRA_IS_LIKES, isLiked);
        b.putInt(EXTRA_LIKES_NUM, likesNum);
        b.putBoolean(EXTRA_SHOW_HEARTBEAT_AND_LIKE, showHeartbeatAndLike);
        return b;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_custom_image_preview_photo;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setStatusBarDark(false);
        albumImage = findViewById(R.id.iv_album);
        heartBeatLayout = findViewById(R.id.ll_heart_beat);
        likesText = findViewById(R.id.tv_likes);
        likesHeartLayout = findViewById(R.id.fl_likes_heart);
        // The overlay starts visible but fully transparent and becomes opaque 500 ms later through
        // showHeartbeatViews, so it shows up only after the preview has been on screen briefly.
        if (showHeartbeatAndLike) {
            heartBeatLayout.setVisibility(View.VISIBLE);
            likesText.setVisibility(View.VISIBLE);
            heartBeatLayout.postDelayed(this::showHeartbeatViews, 500);
            heartBeatLayout.setAlpha(0f);
            likesText.setAlpha(0f);
            likesText.setText(String.valueOf(likesNum));
            heartBeatLayout.setOnClickListener(this::requestHeartbeat);
            likesText.setOnClickListener(this::onLikeClicked);
        } else {
            heartBeatLayout.setVisibility(View.GONE);
            likesText.setVisibility(View.GONE);
        }
        albumImage.setVisibility(View.GONE);
    }

    private void showHeartbeatViews() {
        heartBeatLayout.setAlpha(1f);
        likesText.setAlpha(1f);
    }


    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the launch extras; any key that is absent reads as 0 or false,
        // which also turns the overlay off.
        Bundle b = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        userId = b.getLong(EXTRA_USER_ID);
        contentId = b.getLong(EXTRA_CONTENT_ID);
        isLiked = b.getBoolean(EXTRA_IS_LIKES);
        likesNum = b.getInt(EXTRA_LIKES_NUM);
        showHeartbeatAndLike = b.getBoolean(EXTRA_SHOW_HEARTBEAT_AND_LIKE);
    }

    @Override
    public int getFullScreenTheme() {
        return R.style.app_theme_preview_fullscreen;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_USER_ID, userId);
        outState.putLong(EXTRA_CONTENT_ID, contentId);
        outState.putBoolean(EXTRA_IS_LIKES, isLiked);
        outState.putInt(EXTRA_LIKES_NUM, likesNum);
        outState.putBoolean(EXTRA_SHOW_HEARTBEAT_AND_LIKE, showHeartbeatAndLike);
    }

    @Override
    public void transformOut() {
        super.transformOut();
        // Hides the overlay as soon as the preview starts its closing transition, so the buttons
        // do not stay on screen while the image animates out.
        heartBeatLayout.setVisibility(View.GONE);
        likesText.setVisibility(View.GONE);
    }

    //视图的点击事件会调用
    private void requestHeartbeat(View view) {
        // The result is delivered on the main thread and the subscription is disposed at
        // ON_DESTROY, so a late reply never reaches a destroyed activity; errors go to the shared
        // TransferCallback.
        MoLiaoRepository
                .getInstance()
                .heartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose
                        .autoDisposable(
                                AndroidLifecycleScopeProvider
                                        .from(
                                                DynamicGPreviewActivity.this,
                                                Lifecycle.Event.ON_DESTROY
                                        )
                        )
                )
                .subscribe(
                        DynamicGPreviewActivity::onHeartbeatResult,
                        ServiceLocator
                                .get(TransferCallback.class)::onError
                );
    }

    public static void onHeartbeatResult(HeartbeatBean heartbeatBean) {

        // A gift id of 0 means the reply carries no gift, so only a success message is shown; any
        // other id is handed to the effect helper to play that gift's animation.
        if (heartbeatBean.getGiftId() == 0L) {
            ServiceLocator
                    .get(TransferCallback.class)
                    .onState(R.string.app_common_heartbeat_success);
        } else {
            EffectHelper
                    .getInstance()
                    .playHeartbeatEffect(
                            heartbeatBean.getGiftId(),
                            null
                    );
        }
    }

    private void onLikeClicked(View view) {
        // A request is sent only when the moment is not liked yet and no like request is pending;
        // once a like succeeds, later taps send nothing.
        if (!isLiked && !likeRequesting) {
            likeRequesting = true;
            MomentsRepository
                    .getInstance()
                    .likeMoment(contentId, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> likeRequesting = false)
                    .as(AutoDispose
                            .autoDisposable(
                                    AndroidLifecycleScopeProvider
                                            .from(
                                                    DynamicGPreviewActivity.this,
                                                    Lifecycle.Event.ON_DESTROY
                                            )
                            )
                    )
                    .subscribe(
                            this::onLikeSuccess,
                            ServiceLocator
                                    .get(TransferCallback.class)::onError
                    );
        }
        // The heart animation plays on every tap, even when no request is sent, so repeated taps
        // keep producing hearts.
        playLikeAnimation();
    }

    private void onLikeSuccess(Optional<Boolean> isLike) {
        isLiked = true;
        // The count is raised locally instead of being reloaded, for example 7 becomes 8, and
        // isLiked stops any further request.
        likesNum++;
        likesText.setText(String.valueOf(likesNum));
    }

    /**
     * Adds a throwaway 70 dp heart to the heart container, tilts it randomly, springs it from 0.8x
     * to 1x over 1500 ms, then grows it to 2x while fading it out over 200 ms, and removes it when
     * both stages end. Several hearts can be in the container at once.
     */
    public final void playLikeAnimation() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.app_user_album_heart_likes_icon);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(70F), DensityUtils.dp2px(70F));
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        likesHeartLayout.addView(imageView);
        // nextInt excludes its upper bound, so the tilt is a whole number of degrees from -35 to
        // 34.
        int degrees = ThreadLocalRandom.current().nextInt(-35, 35);
        imageView.setRotation(degrees);
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(imageView, "scaleX", 0.8f, 1f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(imageView, "scaleY", 0.8f, 1f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 2f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 2f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(scaleY1, scaleX1);
        set1.setInterpolator(DynamicGPreviewActivity::elasticInterpolate);
        set1.setDuration(1500);
        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(scaleX2, scaleY2, alpha);
        set2.setInterpolator(new LinearInterpolator());
        set2.setDuration(200);
        AnimatorSet set3 = new AnimatorSet();
        // set1 and set2 run one after the other inside set3, and the end listener sits on set3, so
        // the view is removed only after the fade-out has finished.
        set3.play(set1).before(set2);
        set3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                likesHeartLayout.removeView(imageView);
            }
        });
        set3.start();
    }

    /**
     * A decaying sine with period 0.15 of the input, used to make the scale spring and overshoot.
     * At input 0 it gives 0, and at 0.075 it gives about 1.59, which turns the 0.8 to 1 scale into
     * about 1.12. At input 1 it settles near 1.0005.
     */
    public static float elasticInterpolate(float input) {
        double k = 2 * Math.PI / 0.15;
        return (float) (Math.pow(2, -10F * input) * Math.sin((input - 0.15 / 4) * k) + 1);
    }

}
