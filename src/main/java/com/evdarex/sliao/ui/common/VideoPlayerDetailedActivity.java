/*
 * Plays one video described by a VideoPlayerBean taken from the launch extras or saved state; a
 * tap toggles pause and play, and a cover image shows while the video is paused or finished. When
 * the bean allows saving, a long press offers to download the video to the album, stopping the
 * shared Playable during the download and starting it again afterwards. For videos of other users
 * it loads the like count and reveals heartbeat and like controls; a like request is sent only
 * while the video is not yet liked, and each tap also floats a heart animation. Network calls go
 * through repositories, deliver on the main thread and report errors to TransferCallback.
 */
package com.evdarex.sliao.ui.common;

import com.uber.autodispose.AutoDispose;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.SingleSubscribeProxy;

import com.aliyun.player.bean.ErrorInfo;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoGetResLikeStatusParamBean;
import com.evdarex.datacenter.utils.AlbumUtil;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.evdarex.sliao.ui.common.model.VideoPlayerBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.dialog.CommonListSelectionDialog;
import com.evdarex.uikit.view.AlivcVideoPlayView;
import com.evdarex.uikit.view.ProgressWheel;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;

import app.error2.Playable;
import app.error2.TransferCallback;

import app.config.PathResolver;

import app.media.result.Optional;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class VideoPlayerDetailedActivity extends BaseActivity {
    /**
     * Holds the VideoPlayerBean parcelable in both the launch bundle built by createBundle and the
     * saved state.
     */
    public static final String EXTRA_CAMERA_VIDEO_PATH = VideoPlayerDetailedActivity.class.getName() + ".camera_video_path";

    public CustomActionBar actionBar;
    public AlivcVideoPlayView videoView;
    public ImageView coverIcon;
    public LinearLayout heartbeatLayout;
    public TextView likesText;
    public FrameLayout likesHeartLayout;
    public ProgressWheel loadingWheel;
    /**
     * Count from the last status load; a successful like changes only the shown text, not this
     * field, so the display stays at likeNum + 1.
     */
    public int likeNum;
    /**
     * Once true, further like taps only animate and send no request.
     */
    public boolean liked;
    public VideoPlayerBean videoInfo;

    public static Bundle createBundle(VideoPlayerBean videoPlayerBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CAMERA_VIDEO_PATH,videoPlayerBean);
        return bundle;
    }

    private void applyLikeStatus(StatusBean status) {
        // Only the first result is read because loadLikeStatus sends a one-item request.
        StatusBean.ResultBean resultBean = status.getResults().get(0);
        likeNum = resultBean.getLikeNum();
        liked = resultBean.isLike();
        likesText.setText(String.valueOf(likeNum));
    }

    // Elastic overshoot curve used for the heart pop-in
    public static float bounceInterpolate(float t) {
        // Decaying sine with period 0.15 and decay 2^(-10t): t = 0 gives sin(-π/2) + 1 = 0, t =
        // 0.075 gives about 1.59, and t = 1 gives about 1.0005. Applied to the 0.8 to 1 scale, the
        // heart swells to about 1.12 before settling at 1.
        return (float) (Math.pow(2, -10 * t) * Math.sin((t - 0.0375) * (2 * Math.PI) / 0.15) + 1);
    }

    private boolean onLongClick(View v) {
        showSaveDialog();
        // Returning true consumes the long press, so on release the view's click handler does not
        // run and playback is left as it was.
        return true;
    }

    public static void onHeartbeatResult(HeartbeatBean star) {
        // Gift id 0 shows only a success message; any other id plays the matching gift effect.
        if (star.getGiftId() == 0) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_heartbeat_success);
        } else {
            EffectHelper.getInstance().playHeartbeatEffect(star.getGiftId(), null);
        }
    }

    private void sendHeartbeat(View v) {
        ((SingleSubscribeProxy) MoLiaoRepository.getInstance().heartbeat(videoInfo.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        ).subscribe((Consumer<HeartbeatBean>) VideoPlayerDetailedActivity::onHeartbeatResult, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onLikeSuccess(Optional optional) {
        liked = true;
        likesText.setText(String.valueOf(likeNum+1));
    }

    public static void onAlbumSaved(File file) {
        // A null file shows no message.
        if (file != null)
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_dialog_user_album_save_toasty);
    }

    public static void dismissLoading() {
        // Restarts the Playable service that saveVideoToAlbum stopped; it runs from doFinally, so
        // playback resumes after both success and failure.
        ServiceLocator.get(Playable.class).start();
    }

    private void saveVideoToAlbum(CommonListSelectionDialog dialog, int position) {
        // The dialog has one entry, so position is not checked; the shared player is stopped for
        // the length of the download.
        ServiceLocator.get(Playable.class).stop();
        ((SingleSubscribeProxy) AlbumUtil.downloadVideo2Album(videoInfo.getUrl(), null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(VideoPlayerDetailedActivity::dismissLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        ).subscribe((Consumer<File>) VideoPlayerDetailedActivity::onAlbumSaved, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void playLikeAnimation() {
        final ImageView ivHeart = new ImageView(this);
        ivHeart.setImageResource(R.mipmap.app_user_album_heart_likes_icon);
        final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(DensityUtils.dp2px(70), DensityUtils.dp2px(70));
        param.gravity = Gravity.CENTER;
        ivHeart.setLayoutParams(param);
        likesHeartLayout.addView(ivHeart);
        // nextInt(-35, 35) yields whole degrees from -35 to 34.
        ivHeart.setRotation(ThreadLocalRandom.current().nextInt(-35, 35));

        // Pop-in phase: scale from 0.8 to 1 over 1500 ms using the bounce curve.
        ObjectAnimator bigShowX = ObjectAnimator.ofFloat(ivHeart, "scaleX", 0.8f, 1f);
        ObjectAnimator bigShowY = ObjectAnimator.ofFloat(ivHeart, "scaleY", 0.8f, 1f);

        // Exit phase: 200 ms of linear growth to twice the size while fading to transparent.
        ObjectAnimator smallHideX = ObjectAnimator.ofFloat(ivHeart, "scaleX", 1.0f, 2.0f);
        ObjectAnimator smallHideY = ObjectAnimator.ofFloat(ivHeart, "scaleY", 1.0f, 2.0f);
        ObjectAnimator smallHideA = ObjectAnimator.ofFloat(ivHeart, "alpha", 1.0f, 0.0f);

        AnimatorSet animatorShow = new AnimatorSet();
        animatorShow.playTogether(bigShowY, bigShowX);
        animatorShow.setInterpolator(t -> bounceInterpolate(t));
        animatorShow.setDuration(1500);

        AnimatorSet animatorHide = new AnimatorSet();
        animatorHide.playTogether(smallHideX, smallHideY, smallHideA);
        animatorHide.setInterpolator(new LinearInterpolator());
        animatorHide.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        // Hide starts only after show ends, 1700 ms in total.
        animatorSet.play(animatorShow).before(animatorHide);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Each tap adds its own heart view, so each one removes itself at the end to keep
                // the frame from filling with finished hearts.
                likesHeartLayout.removeView(ivHeart);
            }
        });
        animatorSet.start();
    }

    public void showSaveDialog() {
        // A single-option list; tapping the option calls saveVideoToAlbum.
        CommonListSelectionDialog dialog = new CommonListSelectionDialog(this, Collections.singletonList(this.getString(R.string.app_dialog_user_album_save_context)));
        dialog.setListener(this::saveVideoToAlbum);
        dialog.show();
    }

    private void likeVideo(View v) {
        // The request is skipped once liked, but the heart animation below still plays on every
        // tap.
        if (!this.liked) {
            ((SingleSubscribeProxy) MoLiaoRepository.getInstance().likeRes(videoInfo.getUserId(), videoInfo.getType(), videoInfo.getVUrl())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            ).subscribe((Consumer<Optional>) (optional) -> {
                onLikeSuccess(optional);
            }, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
        }
        playLikeAnimation();
    }

    public final void loadLikeStatus() {
        // A one-item request for this video's url, owner and type; applyLikeStatus relies on
        // getting a single result.
        List<MoLiaoGetResLikeStatusParamBean> reqList = new ArrayList<>(1);
        MoLiaoGetResLikeStatusParamBean bean = new MoLiaoGetResLikeStatusParamBean();
        bean.setUrl(videoInfo.getVUrl());
        bean.setUserId(videoInfo.getUserId());
        bean.setType(videoInfo.getType());
        reqList.add(bean);
        ((SingleSubscribeProxy) MoLiaoRepository.getInstance().getResLikeStatus(reqList)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        ).subscribe((Consumer<StatusBean>) (result) -> {
            applyLikeStatus(result);
        }, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    @Override
    public void initBeforeView(Bundle data) {
        super.initBeforeView(data);
        // Saved state is preferred; otherwise the launch extras must carry the bean.
        if (data == null) {
            data = getIntent().getExtras();
        }
        videoInfo = data.getParcelable(EXTRA_CAMERA_VIDEO_PATH);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_CAMERA_VIDEO_PATH, videoInfo);
    }

    @Override
    public void onViewCreated(Bundle data) {
        super.onViewCreated(data);
        actionBar = (CustomActionBar) findViewById(R.id.actionbar);
        videoView = (AlivcVideoPlayView) findViewById(R.id.video_view);
        coverIcon = (ImageView) findViewById(R.id.iv_icon);
        heartbeatLayout = (LinearLayout) findViewById(R.id.ll_heart_beat);
        likesText = (TextView) findViewById(R.id.tv_likes);
        likesHeartLayout = (FrameLayout) findViewById(R.id.fl_likes_heart);
        loadingWheel = (ProgressWheel) findViewById(R.id.pw_loading);
        actionBar.setBackIconResource(R.mipmap.app_icon_left_return_white);
        // Long-press saving is offered only when the bean allows it.
        if (videoInfo.isCanSave()) {
            videoView.setOnLongClickListener(this::onLongClick);
        }
        // The wheel stays visible until the player reports onPrepared.
        loadingWheel.setVisibility(View.VISIBLE);
        videoView.setOnClickListener((v) -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                coverIcon.setVisibility(View.VISIBLE);
            } else {
                videoView.start();
                coverIcon.setVisibility(View.GONE);
            }
        });
        videoView.setListener(new AlivcVideoPlayView.PlayerListener() {
            @Override
            public void onPrepared() {
                loadingWheel.setVisibility(View.GONE);
            }

            @Override
            public void onPlayError(ErrorInfo info) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_dialog_upload_user_video_err);
            }

            @Override
            public void onPlayCompletion() {
                // With the cover shown at the end, the next tap finds the player not playing, so
                // it starts playback again and hides the cover.
                coverIcon.setVisibility(View.VISIBLE);
            }
        });
        // The cover frame comes from the thumbnail name that PathResolver derives from vUrl.
        videoView.setSourceWithCover(Uri.parse(videoInfo.getUrl()), ServiceLocator.get(PathResolver.class).getThumbnailName(videoInfo.getVUrl()));
        // Without local self info the owner check cannot run, so like status is not loaded and no
        // click handlers are set on the controls.
        if (SelfRepository.getInstance().getSelfUserInfoFromLocal() == null) return;
        // On the viewer's own video the heartbeat and like controls are hidden and no status is
        // loaded.
        if (videoInfo.getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
            heartbeatLayout.setVisibility(View.GONE);
            likesText.setVisibility(View.GONE);
        } else {
            this.loadLikeStatus();
            heartbeatLayout.setVisibility(View.VISIBLE);
            likesText.setVisibility(View.VISIBLE);
            // The controls are made transparent below and shown fully 500 ms later; the delayed
            // task cannot run before the alpha is set to 0, since both happen on the main thread.
            heartbeatLayout.postDelayed(() -> {
                heartbeatLayout.setAlpha(1);
                likesText.setAlpha(1);
            }, 500);
            heartbeatLayout.setAlpha(0);
            likesText.setAlpha(0);

            heartbeatLayout.setOnClickListener(this::sendHeartbeat);

            likesText.setOnClickListener(this::likeVideo);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_video_layout;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }
}
