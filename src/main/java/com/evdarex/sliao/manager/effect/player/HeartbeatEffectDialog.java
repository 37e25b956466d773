/*
 * Shows a dialog that loads an image into a centred icon, then animates it rising from below the
 * screen, pulsing, and leaving off the top, with an optional heartbeat sound. playEffect starts
 * the image load. On success, the load callback builds the animation once and starts it; on
 * failure it ends the effect at once. The completion runnable runs when the animation finishes or
 * the load fails. stopEffect cancels whichever stage is in progress, using flags shared with the
 * callbacks so that a cancel does not count as completion.
 */
package com.evdarex.sliao.manager.effect.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;
import app.util.ImageLoadHelper;

import service.ServiceLocator;

import app.config.DownloadableResources;

import app.error2.FileOpenCallback;

import display.ImageOptions;

public class HeartbeatEffectDialog extends BaseEffectDialog {
    private final String mUrl;
    private ImageView iconIV;
    private AnimatorSet mAnimator;//--申明动画AnimatorSet
    /**
     * Set just before cancel, and cleared before each start.
     */
    private boolean mIsAnimationCanceled;
    /**
     * True while the image request is pending, so stopEffect knows to clear it.
     */
    private boolean isImageLoading;

    public HeartbeatEffectDialog(Activity activity, String url, Runnable completion) {
        super(activity, completion);
        this.mUrl = url;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_effect_heartbeat;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        iconIV = findViewById(R.id.iv_icon);

        // 通过坐标位移让其居中，可用高度需减去状态栏高度
        int screenWidth = ImageOptions.getScreenWidth();
        int screenHeight = ImageOptions.getScreenHeight();
        int statusBarHeight = ImmersionBar.getStatusBarHeight(mActivity);
        int availableHeight = screenHeight - statusBarHeight;

        // Layout params must hold fixed pixel sizes for this centring to work. Example: a screen
        // 1080 wide and an icon 300 wide give a left margin of 390.
        ImageLoadHelper.setMarginLeft(iconIV, (screenWidth - iconIV.getLayoutParams().width) / 2);
        // Uses the height minus the status bar, so 2000 available and an icon 300 tall give a top
        // margin of 850.
        ImageLoadHelper.setMarginTop(iconIV, (availableHeight - iconIV.getLayoutParams().height) / 2);
    }

    @Override
    public void playEffect() {
        super.playEffect();

        isImageLoading = true;
        ImageLoader.getInstance().loadPlaceholderFill(getContext(), mUrl, iconIV, 0, new ImageLoader.LoadCallback() {
            @Override
            public void onFailed(ImageLoader.LoadException e) {
                isImageLoading = false;
                // 加载失败的话直接结束
                mCompletion.run();
            }

            @Override
            public void onSuccess() {
                isImageLoading = false;
                // 加载成功的话开始动画并设置监听
                if (mAnimator == null) {
                    int statusBarHeight = ImmersionBar.getStatusBarHeight(mActivity);
                    int iconHeight = iconIV.getLayoutParams().height;

                    int screeHeight = ImageOptions.getScreenHeight() - statusBarHeight;
                    // 开始位置y=可用高度的一半加图标高度的一半
                    int startY = screeHeight / 2 + iconHeight / 2;
                    int endX = 0;
                    // The exit ends at -1150, putting the icon's top at 850 - 1150 = -300, exactly
                    // one icon height above the top.
                    int endY = -startY;
                    ObjectAnimator translationIn =
                            ObjectAnimator.ofFloat(iconIV, "translationY", startY, 0).setDuration(700);

                    ObjectAnimator iconXIn =
                            ObjectAnimator.ofFloat(iconIV, "scaleX", 0.f, 1.0f).setDuration(700);

                    ObjectAnimator iconYIn =
                            ObjectAnimator.ofFloat(iconIV, "scaleY", 0.0f, 1.0f).setDuration(700);
                    //进入屏幕过程，开始位置到中间位置显示过程
                    AnimatorSet inSet = new AnimatorSet();
                    inSet.playTogether(translationIn, iconXIn, iconYIn);
                    //进入屏幕放大缩小过渡事件
                    ObjectAnimator iconXOut1 =
                            ObjectAnimator.ofFloat(iconIV, "scaleX", 1.0f, 2.0f).setDuration(1000);

                    ObjectAnimator iconYOut1 =
                            ObjectAnimator.ofFloat(iconIV, "scaleY", 1.0f, 2.0f).setDuration(1000);

                    ObjectAnimator iconXOut2 =
                            ObjectAnimator.ofFloat(iconIV, "scaleX", 2.0f, 1.0f).setDuration(1000);

                    ObjectAnimator iconYOut2 =
                            ObjectAnimator.ofFloat(iconIV, "scaleY", 2.0f, 1.0f).setDuration(1000);
                    //X轴和Y轴同时缩放
                    AnimatorSet iconSet1 = new AnimatorSet();
                    iconSet1.playTogether(iconXOut1, iconYOut1);

                    AnimatorSet iconSet2 = new AnimatorSet();
                    iconSet2.playTogether(iconXOut2, iconYOut2);
                    //先放大再缩小
                    AnimatorSet set_a = new AnimatorSet();
                    set_a.playSequentially(iconSet1, iconSet2);

                    //退出屏幕过程开始
                    ObjectAnimator translationOut =
                            ObjectAnimator.ofFloat(iconIV, "translationY", endX, endY).setDuration(700);

                    ObjectAnimator iconXOut =
                            ObjectAnimator.ofFloat(iconIV, "scaleX", 1.0f, 0.0f).setDuration(700);

                    ObjectAnimator iconYOut =
                            ObjectAnimator.ofFloat(iconIV, "scaleY", 1.0f, 0.0f).setDuration(700);

                    AnimatorSet outSet = new AnimatorSet();
                    outSet.playTogether(translationOut, iconXOut, iconYOut);
                    //整体动画
                    mAnimator = new AnimatorSet();
                    // Runs enter (700 ms), grow (1000 ms), shrink (1000 ms) and exit (700 ms) in
                    // order, 3400 ms in total.
                    mAnimator.playSequentially(inSet, set_a, outSet);
                    mAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Android also calls this listener when the set is canceled, so the
                            // flag decides whether the effect really finished.
                            if (!mIsAnimationCanceled) {
                                mCompletion.run();
                            }
                        }
                    });
                }

                // Reset after any earlier cancel so that this run's end reports completion.
                mIsAnimationCanceled = false;
                mAnimator.start();

                // 消息声音开启时播放心跳音效
                if (NotifyRepository.getInstance().isMessageSoundOpen()) {
                    String filePath = ServiceLocator.get(DownloadableResources.class).resolveFileName("sounds/heartbeat.mp3");
                    if (!TextUtils.isEmpty(filePath)) {
                        ServiceLocator.get(FileOpenCallback.class).openFile(filePath, false);
                    }
                }
            }
        });
    }

    @Override
    public void stopEffect() {
        super.stopEffect();

        // Only a pending request is cleared; once either load callback has run, the flag is
        // already false.
        if (isImageLoading) {
            isImageLoading = false;
            // 正在加载，干掉请求
            ImageLoader.getInstance().clearImage(getContext(), iconIV);
        }
        if (mAnimator != null) {
            // 正在加载动画，干掉动画
            mIsAnimationCanceled = true;
            mAnimator.cancel();
        }
    }
}
