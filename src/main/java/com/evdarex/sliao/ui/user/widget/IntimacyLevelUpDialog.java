/*
 * Shows a short-lived dialog announcing the intimacy level reached with another user, with the
 * level number and a formatted line containing that user's name. The level comes from the locally
 * cached level config, matched against the current intimacy value. The name comes from the user
 * repository and is refreshed from user-info cache events while the dialog is started. On start
 * the texts fade in. Three seconds later, or on a tap, the content shrinks towards the title bar
 * and the dialog dismisses. onViewCreated must bind the views before any animation method runs.
 */
package com.evdarex.sliao.ui.user.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.uikit.dialog.BaseEffectDialog;
import com.xinuo.qiyu.R;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.NumberFormatter;

public class IntimacyLevelUpDialog extends BaseEffectDialog {
    public TextView levelText;
    public TextView infoText;
    public FrameLayout contentLayout;
    public AnimatorSet showAnimator;
    public AnimatorSet hideAnimator;
    // Set while the hide animation is being cancelled, so its end listener does not dismiss the dialog
    public boolean hideCancelled;
    /**
     * Held as one shared instance so that postDelayed and removeCallbacks refer to the same
     * runnable; a fresh lambda on each call could never be removed.
     */
    public final Runnable dismissRunnable = this::startDismissAnimation;
    public TUserIntimacyInfo intimacyInfo;

    public IntimacyLevelUpDialog(Activity activity, TUserIntimacyInfo intimacyInfo) {
        super(activity);
        this.intimacyInfo = intimacyInfo;
    }

    private void startDismissAnimationFromClick(android.view.View view) {
        startDismissAnimation();
    }

    /**
     * Returns 0 when no level config is cached locally or when no level entry matches the current
     * intimacy value.
     */
    public final int getIntimacyLevel() {
        LevelConfigBean config = MoLiaoRepository.getInstance().getIntimacyLevelConfigFromLocal();
        if (config != null) {
            LevelConfigBean.LevelBean levelBean = config.getLevelByIntimacy(intimacyInfo.getIntimacy());
            if (levelBean != null) {
                return levelBean.getLevel();
            }
        }
        return 0;
    }

    /**
     * Resets translation and scale because a finished or cancelled hide leaves the content shrunk
     * and shifted; both texts start fully transparent.
     */
    public final void startShowAnimation() {
        cancelShowAnimation();
        contentLayout.setTranslationY(0);
        contentLayout.setScaleX(1);
        contentLayout.setScaleY(1);
        levelText.setAlpha(0);
        infoText.setAlpha(0);

        if (showAnimator == null) {
            Animator alphaIn1 = ObjectAnimator.ofFloat(levelText, "alpha", 0, 1).setDuration(300);
            Animator alphaIn2 = ObjectAnimator.ofFloat(infoText, "alpha", 0, 1).setDuration(300);
            showAnimator = new AnimatorSet();
            // Both fades run together and begin 200 ms after start, so the texts are fully shown
            // at 500 ms.
            showAnimator.play(alphaIn1).with(alphaIn2).after(200);
        }
        showAnimator.start();
        // Arms the automatic hide 3000 ms after the show begins; cancelShowAnimation removes this
        // pending callback.
        contentLayout.postDelayed(dismissRunnable, 3000);
    }

    public final void startDismissAnimation() {
        cancelHideAnimation();
        // The hide animator is built only once, so endY is computed from the content's position
        // and size at the first dismissal and then reused.
        if (hideAnimator == null) {
            // Move the content towards the vertical center of the page title bar while shrinking it
            float startY = ImmersionBar.getStatusBarHeight(mActivity) + getContext().getResources().getDimensionPixelSize(R.dimen.page_title_height) / 2.0F;
            // endY is the translation that puts the content's centre on startY; e.g. status bar 60
            // px and title 100 px give startY 110, and content top 500 with height 400 give endY
            // 110 - 500 - 200 = -590.
            float endY = startY - contentLayout.getTop() - contentLayout.getHeight() / 2.0F;
            Animator anim1 = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, endY).setDuration(500);
            Animator anim2 = ObjectAnimator.ofFloat(contentLayout, "scaleX", 1, 0).setDuration(500);
            Animator anim3 = ObjectAnimator.ofFloat(contentLayout, "scaleY", 1, 0).setDuration(500);
            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(anim1, anim2, anim3);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (hideCancelled) {
                        return;
                    }
                    // Skips dismiss when the host activity is already destroyed.
                    if (mActivity.isDestroyed()) {
                        return;
                    }
                    dismiss();
                }
            });
        }
        // Cleared just before starting, after cancelHideAnimation set it, so the end of this run
        // does dismiss the dialog.
        hideCancelled = false;
        hideAnimator.start();
    }

    /**
     * Replaces the intimacy info and redraws both texts; the show/hide sequence restarts only
     * while the dialog is showing.
     */
    public void updateIntimacy(TUserIntimacyInfo intimacyInfo) {
        this.intimacyInfo = intimacyInfo;
        refreshLevel();
        if (isShowing()) {
            startAnimation();
        }
    }

    public final void cancelShowAnimation() {
        contentLayout.removeCallbacks(dismissRunnable);
        if (showAnimator != null) {
            showAnimator.cancel();
        }
    }

    public final void cancelHideAnimation() {
        if (hideAnimator != null) {
            hideCancelled = true;
            // Cancelling fires onAnimationEnd synchronously, and that listener reads the flag set
            // on the line above.
            hideAnimator.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start replays the fade-in and re-arms the auto-hide; the registration pairs with
        // the unregister in onStop.
        startAnimation();
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopAnimation();
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        contentLayout = findViewById(R.id.fl_content);
        levelText = findViewById(R.id.tv_level);
        infoText = findViewById(R.id.tv_info);

        // A tap hides the content at once instead of waiting for the timer.
        contentLayout.setOnClickListener(this::startDismissAnimationFromClick);

        refreshLevel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        // Only the first entry whose id matches this dialog's user is used; the level is
        // recomputed from the current intimacy info.
        for (TUser t : event.getData()) {
            if (t.getUserId() == intimacyInfo.getUserId()) {
                updateLevelInfo(t, getIntimacyLevel());
                break;
            }
        }
    }

    public final void updateLevelInfo(TUser user, int level) {
        if (user == null) {
            return;
        }
        String showName = user.getShowName();
        if (showName == null) {
            showName = "";
        }
        // Names longer than 8 characters are shortened, e.g. a 10-character name shows 7
        // characters plus three dots, while an 8-character name is kept whole.
        if (showName.length() > 8) {
            //截取字符串前七位
            String nickname = showName.substring(0, 7);
            showName = nickname + "...";
        }
        infoText.setText(NumberFormatter.format(
                getContext().getString(R.string.app_dialog_intimacy_level_up_info),
                showName,
                level
        ));
    }

    public final void refreshLevel() {
        int level = getIntimacyLevel();
        levelText.setText(String.valueOf(level));
        // Requests one user, so the list holds a single entry; if that entry is null,
        // updateLevelInfo leaves infoText unchanged.
        TUser user = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(intimacyInfo.getUserId())).get(0);
        updateLevelInfo(user, level);
    }

    public final void startAnimation() {
        // Cancels both animators and the pending auto-hide first, so a restart never overlaps a
        // running hide.
        stopAnimation();
        startShowAnimation();
    }

    public final void stopAnimation() {
        cancelShowAnimation();
        cancelHideAnimation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_intimacy_level_up;
    }
}
