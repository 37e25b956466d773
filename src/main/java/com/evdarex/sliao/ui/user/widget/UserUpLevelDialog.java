/*
 * Shows a level-up dialog with the user's avatar, a title and a level sentence. The type value
 * picks the background and avatar frame, and an aperture image spins behind them. The constructor
 * stores type, user, level and title, and onViewCreated binds the views and fills them from those
 * fields. onStart starts the spin and onStop cancels it, sharing one animator field.
 */
package com.evdarex.sliao.ui.user.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.NumberFormatter;
import app.util.ImageLoader;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

public class UserUpLevelDialog extends BaseDialog {
    public ImageView apertureView;

    public ImageView avatarView;
    public ImageView frameView;
    public TextView titleView;
    public TextView levelDescView;

    public final int type;
    public final TUser user;
    public final int level;
    public final String title;

    /**
     * Created lazily by startRotation and set back to null both when it ends and in onStop, so
     * null means no rotation is running or prepared.
     */
    public ObjectAnimator rotateAnimator;

    public UserUpLevelDialog(Activity activity, int type, TUser user, int level, String title) {
        super(activity);
        this.type = type;
        this.user = user;
        this.level = level;
        this.title = title;
    }

    /**
     * Builds the animator only when none exists: one full turn every 4000 ms at constant speed (90
     * degrees per second), repeating from 0 without end. An existing animator is just started
     * again. Its target is apertureView, which onViewCreated assigns.
     */
    public final void startRotation() {
        if (rotateAnimator == null) {
            float start = 0.0f;
            float end = 360.0f;
            rotateAnimator = ObjectAnimator.ofFloat(apertureView, "rotation", start, end);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(4000);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rotateAnimator = null;
                }
            });
        }
        rotateAnimator.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        startRotation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling a running animator also fires onAnimationEnd, which clears the field. It is
        // cleared here as well so the next onStart builds a fresh animator.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_up_level;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        apertureView = findViewById(R.id.iv_dialog_aperture);
        ImageView backgroundView = findViewById(R.id.iv_dialog_bg);
        avatarView = findViewById(R.id.iv_user_avatar);
        frameView = findViewById(R.id.iv_user_frame);
        titleView = findViewById(R.id.tv_user_title);
        levelDescView = findViewById(R.id.tv_level_desc);

        ImageLoader.getInstance().loadAvatar(getContext(), user.getPortrait(), avatarView, null);
        titleView.setText(title);

        // 0: wealth level, 1: charm level
        switch (type) {
            // A type other than 0 or 1 leaves the background, frame and level text as the layout
            // sets them, while the avatar and title are still filled.
            case 0:
                backgroundView.setImageResource(R.drawable.qy_wealthup_group_3404_280by330);
                frameView.setImageResource(R.mipmap.app_user_up_level_dialog_avatar_frame_wealth);
                // The format string receives the level number first and the title second.
                levelDescView.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_user_level_up_wealth), level, title));
                break;
            case 1:
                backgroundView.setImageResource(R.drawable.qy2_updlg_charm);
                frameView.setImageResource(R.mipmap.app_user_up_level_dialog_avatar_frame_charm);
                levelDescView.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_user_level_up_charm), level, title));
                break;
        }
    }
}
