/*
 * Shows a full-screen image/video preview of a user's album, with optional heartbeat and like
 * controls over it. The item list and three flags come in through the launch bundle (or saved
 * state) and are restored in initBeforeView before any view is built. When the heartbeat/like
 * option is on, onViewCreated fetches like status for every item, and paging, like clicks and
 * server replies all update the same item beans held in imagePaths. The like counter always shows
 * the bean at the current page. Each like tap plays a heart animation, and a network like request
 * is only sent if the item is neither liked nor already in flight.
 */
package com.evdarex.sliao.ui.user;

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
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.GPreviewActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoGetResLikeStatusParamBean;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.xinuo.qiyu.R;

import app.error2.TransferCallback;
import app.media.result.Optional;
import app.navigation.ActivityNavigator;
import com.previewlibrary.enitity.IThumbViewInfo;
import service.ServiceLocator;
import app.util.DensityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class CustomGPreviewActivity extends GPreviewActivity {
    /**
     * Bundle keys read back in initBeforeView and written again in onSaveInstanceState, so the
     * same values survive recreation.
     */
    public static final String EXTRA_USER_ID = CustomGPreviewActivity.class.getName() + ".user_id";
    public static final String EXTRA_IS_SHOW_RIGHT_ICON = CustomGPreviewActivity.class.getName() + ".is_show_right_icon";
    public static final String EXTRA_IS_SHOW_HEARTBEAT_AND_LIKE = CustomGPreviewActivity.class.getName() + ".is_show_heartbeat_and_like";

    public ImageView albumView;
    public LinearLayout heartBeatLayout;
    public TextView likesText;
    public FrameLayout likesHeartLayout;
    /**
     * Preview items read from the bundle under the "imagePaths" key. With heartbeat and like
     * enabled, every element is cast to HeartImageAndVideoBean, so other item types would fail
     * there.
     */
    public ArrayList imagePaths;
    public long userId;
    public boolean isShowRightIcon;    //是否显示右边按钮
    public boolean isShowHeartbeatAndLike; //是否显示心跳和喜欢布局及监听
    /**
     * Items whose like request is still running. It blocks a second request for the same item when
     * the user taps again before the reply arrives.
     */
    private final List<HeartImageAndVideoBean> pendingLikes = new ArrayList<>();

    /**
     * Carries only the user id and the two display flags. The item list travels in the same bundle
     * under the separate "imagePaths" key.
     */
    public static Bundle createBundle(long userId, boolean isShowRightIcon, boolean isShowHeartbeatAndLike) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_USER_ID, userId);
        args.putBoolean(EXTRA_IS_SHOW_RIGHT_ICON, isShowRightIcon);
        args.putBoolean(EXTRA_IS_SHOW_HEARTBEAT_AND_LIKE, isShowHeartbeatAndLike);
        return args;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the launch extras, so values written in onSaveInstanceState are
        // used after recreation.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        //noinspection ConstantConditions
        imagePaths = savedInstanceState.getParcelableArrayList("imagePaths");
        userId = savedInstanceState.getLong(EXTRA_USER_ID);
        isShowRightIcon = savedInstanceState.getBoolean(EXTRA_IS_SHOW_RIGHT_ICON);
        isShowHeartbeatAndLike = savedInstanceState.getBoolean(EXTRA_IS_SHOW_HEARTBEAT_AND_LIKE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("imagePaths", imagePaths);
        outState.putLong(EXTRA_USER_ID, userId);
        outState.putBoolean(EXTRA_IS_SHOW_RIGHT_ICON, isShowRightIcon);
        outState.putBoolean(EXTRA_IS_SHOW_HEARTBEAT_AND_LIKE, isShowHeartbeatAndLike);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        this.setStatusBarDark(false);
        albumView = (ImageView) findViewById(R.id.iv_album);
        heartBeatLayout = (LinearLayout)findViewById(R.id.ll_heart_beat);
        likesText = (TextView)findViewById(R.id.tv_likes);
        likesHeartLayout = (FrameLayout)findViewById(R.id.fl_likes_heart);
        // The delayed call to showHeartViews is queued before alpha is set to 0. It still runs
        // about 500 ms later, so the controls stay invisible during the opening transition and
        // then appear at full opacity.
        if(isShowHeartbeatAndLike){
            loadLikeStatus();
            heartBeatLayout.setVisibility(View.VISIBLE);
            likesText.setVisibility(View.VISIBLE);
            heartBeatLayout.postDelayed(this::showHeartViews, 500);
            heartBeatLayout.setAlpha(0f);
            likesText.setAlpha(0f);
            heartBeatLayout.setOnClickListener(this::sendHeartbeat);
            likesText.setOnClickListener(this::onLikeClick);
            getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Only HeartImageAndVideoBean items carry a like count. Other item types leave
                    // the previous number on screen.
                    IThumbViewInfo previewItem = (IThumbViewInfo) imagePaths.get(position);
                    if (previewItem instanceof HeartImageAndVideoBean) {
                        HeartImageAndVideoBean heartImageAndVideoBean = (HeartImageAndVideoBean) previewItem;
                        likesText.setText(String.valueOf(heartImageAndVideoBean.getThumbNum()));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }else {
            heartBeatLayout.setVisibility(View.GONE);
            likesText.setVisibility(View.GONE);
        }
        // The album icon's listener is always set, but it only shows when isShowRightIcon is true.
        albumView.setOnClickListener(this::onAlbumEditClick);
        albumView.setVisibility(isShowRightIcon ? View.VISIBLE:View.GONE);
    }

    @Override
    public int getFullScreenTheme() {
        return R.style.app_theme_preview_fullscreen;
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
    public void transformOut() {
        super.transformOut();
        // Hides the heart controls while the preview animates out, so they don't float over the
        // closing transition.
        heartBeatLayout.setVisibility(View.GONE);
        likesText.setVisibility(View.GONE);
    }

    /**
     * Builds one status query per item, in the same order as imagePaths. updateLikeStatus depends
     * on that order. Type 3 items are queried by their video URL, and all others by their image
     * URL.
     */
    public final void loadLikeStatus(){
        List<MoLiaoGetResLikeStatusParamBean> list = new ArrayList<>();
        for (IThumbViewInfo previewItem : (ArrayList<IThumbViewInfo>) imagePaths){
            HeartImageAndVideoBean heartImageAndVideoBean = (HeartImageAndVideoBean) previewItem;
            MoLiaoGetResLikeStatusParamBean moLiaoGetResLikeStatusParamBean = new MoLiaoGetResLikeStatusParamBean();
            if (heartImageAndVideoBean.getType() == 3){
                moLiaoGetResLikeStatusParamBean.setUrl(heartImageAndVideoBean.getvUrl());
            }else {
                moLiaoGetResLikeStatusParamBean.setUrl(heartImageAndVideoBean.getiUrl());
            }
            moLiaoGetResLikeStatusParamBean.setUserId(userId);
            moLiaoGetResLikeStatusParamBean.setType(heartImageAndVideoBean.getType());
            list.add(moLiaoGetResLikeStatusParamBean);
        }
        MoLiaoRepository.getInstance().getResLikeStatus(list)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::updateLikeStatus,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    //更新喜欢的相关状态
    private void updateLikeStatus(StatusBean statusBean) {
        // The i-th result is written into the i-th preview item, so the server must return results
        // in request order. The counter is then refreshed for the item at currentIndex.
        List<StatusBean.ResultBean> results = statusBean.getResults();
        for (int i = 0; i < results.size(); i++) {
            StatusBean.ResultBean resultBean = results.get(i);
            HeartImageAndVideoBean heartImageAndVideoBean = (HeartImageAndVideoBean) imagePaths.get(i);
            heartImageAndVideoBean.setId(resultBean.getId());
            heartImageAndVideoBean.setThumbNum(resultBean.getLikeNum());
            heartImageAndVideoBean.setSelfIsLike(resultBean.isLike());
        }
        HeartImageAndVideoBean currentHeartImageAndVideo = (HeartImageAndVideoBean) imagePaths.get(currentIndex);
        likesText.setText(String.valueOf(currentHeartImageAndVideo.getThumbNum()));
    }

    private void showHeartViews() {
        heartBeatLayout.setAlpha(1f);
        likesText.setAlpha(1f);
    }

    /**
     * The heart animation plays on every tap. The request is skipped when the item is already
     * liked or its request is pending. doFinally clears the pending mark on success, error or
     * disposal, so a failed like can be retried.
     */
    private void onLikeClick(View view){
        HeartImageAndVideoBean heartImageAndVideoBean = (HeartImageAndVideoBean) imagePaths.get(currentIndex);
        if (!heartImageAndVideoBean.isSelfIsLike() && !pendingLikes.contains(heartImageAndVideoBean)){
            pendingLikes.add(heartImageAndVideoBean);
            MoLiaoRepository.getInstance().likeRes(userId, heartImageAndVideoBean.getType(),
                    heartImageAndVideoBean.getType() == 3 ? heartImageAndVideoBean.getvUrl() : heartImageAndVideoBean.getiUrl())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> pendingLikes.remove(heartImageAndVideoBean))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                            unlockResultBean -> onLikeSuccess(heartImageAndVideoBean, unlockResultBean),
                            ServiceLocator.get(TransferCallback.class)::onError
                    );
        }
        playLikeAnimation();
    }

    private void onLikeSuccess(HeartImageAndVideoBean heartImageAndVideoBean, Optional unlockResultBean){
        // The count is bumped locally rather than fetched again. For example, 12 becomes 13, and
        // the item is flagged liked so later taps send nothing.
        int thumbNum = heartImageAndVideoBean.getThumbNum();
        heartImageAndVideoBean.setThumbNum(thumbNum + 1);
        heartImageAndVideoBean.setSelfIsLike(true);
        likesText.setText(String.valueOf(heartImageAndVideoBean.getThumbNum()));
    }

    //点击相册编辑
    private void onAlbumEditClick(View view){
        // Closes the preview after opening the album editor, so going back from the editor skips
        // this screen.
        ActivityNavigator.getInstance().openUserAlbumEdit(this, userId);
        finish();
    }

    /**
     * Each tap adds its own temporary heart to likesHeartLayout, so rapid taps stack several
     * hearts. Each heart is removed when its own animation set ends.
     */
    public final void playLikeAnimation(){
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.app_user_album_heart_likes_icon);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(DensityUtils.dp2px(70), DensityUtils.dp2px(70));
        layoutParam.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParam);
        likesHeartLayout.addView(imageView);

        // The random tilt lies between -35 and 34 degrees, since the upper bound of nextInt is
        // exclusive.
        final int degree = ThreadLocalRandom.current().nextInt(-35,35);
        imageView.setRotation(degree);

        // Phase one grows the heart from 0.8 to 1.0 over 1500 ms with the bounce curve. Phase two
        // then scales it from 1 to 2 while fading it out over 200 ms, linearly.
        ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(imageView,"scaleX", 0.8f, 1.0f);
        ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(imageView,"scaleY", 0.8f, 1.0f);
        ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(imageView,"scaleX", 1.0f, 2.0f);
        ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(imageView,"scaleY", 1.0f, 2.0f);
        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(imageView,"alpha", 1.0f, 0.0f);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(scaleYAnimator1,scaleXAnimator1);
        animatorSet1.setInterpolator(CustomGPreviewActivity::bounce);
        animatorSet1.setDuration(1500);

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(scaleXAnimator2,scaleYAnimator2,alphaAnimator2);
        animatorSet2.setInterpolator(new LinearInterpolator());
        animatorSet2.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        // before() chains the sets, so the fade-out starts only once the bounce phase has
        // finished.
        animatorSet.play(animatorSet1).before(animatorSet2);
        animatorSet.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                likesHeartLayout.removeView(imageView);
            }
        });
        animatorSet.start();
    }

    /**
     * An elastic easing: a decaying sine that settles at 1. At t=0 the sine term is sin(-π/2) =
     * -1, so the output is 0. At t=1 the factor 2^-10 is about 0.001, so the output is about 1.
     * The 0.15 period gives the wobble in between.
     */
    public static float bounce(float t) {
        return (float) (Math.pow(2, -10 * t) * Math.sin(((t - 0.0375) * 2 * Math.PI / 0.15)) + 1);
    }

    public static void handleHeartbeat(HeartbeatBean bean) {
        // A gift id of 0 means a plain heartbeat, which only shows the success message. Any other
        // id plays that gift's effect.
        if (bean.getGiftId() == 0){
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_heartbeat_success);
        }else {
            EffectHelper.getInstance().playHeartbeatEffect(bean.getGiftId(), null);
        }
    }

    //发送Beat
    private void sendHeartbeat(View view) {
        // Scoped explicitly to ON_DESTROY, so a reply that arrives while the screen is paused is
        // still handled.
        MoLiaoRepository.getInstance().heartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        CustomGPreviewActivity::handleHeartbeat,
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * These static entry points forward to the private click handlers, so code holding an instance
     * can trigger the same actions.
     */
    public static void dispatchHeartbeatClick(CustomGPreviewActivity activity, View view) {
        activity.sendHeartbeat(view);
    }

    public static void dispatchLikeClick(CustomGPreviewActivity activity, View view) {
        activity.onLikeClick(view);
    }

    public static void dispatchAlbumEditClick(CustomGPreviewActivity activity, View view) {
        activity.onAlbumEditClick(view);
    }
}
