/*
 * Shows a dialog announcing a newly obtained medal, with the medal icon and a tip formatted with
 * its name. An aperture image behind it spins continuously while the dialog is started. The
 * animator is created on start and cancelled and dropped on stop.
 */
package com.evdarex.sliao.ui.user.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;
import app.util2.NumberFormatter;

public class ObtainMedalDialog extends BaseDialog {
    public ImageView apertureView;
    public ImageView medalIcon;
    public TextView descText;
    public ConfigBean.MedalBean medal;
    public ObjectAnimator rotateAnimator;

    public ObtainMedalDialog(Activity activity, ConfigBean.MedalBean medal) {
        super(activity);
        this.medal = medal;
    }

    /**
     * Reuses an existing animator; otherwise it builds one that turns the aperture a full 360
     * degrees every 4000 ms at constant speed and restarts from 0 without end.
     */
    public final void startRotateAnimation() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(apertureView, "rotation", 0, 360);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(4000);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cancel also ends the animator, so clearing the reference here makes the next
                    // start build a fresh one.
                    rotateAnimator = null;
                }
            });
        }
        rotateAnimator.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        startRotateAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the endless rotation while the dialog is not visible.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        apertureView = (ImageView) findViewById(R.id.iv_dialog_aperture);
        medalIcon = (ImageView) findViewById(R.id.iv_user_medal_icon);
        descText = (TextView) findViewById(R.id.tv_medal_desc);

        ImageLoader.getInstance().loadPlaceholderFill(getContext(), medal.getIcon(), medalIcon, 0, null);
        descText.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_obtain_medal_tip), medal.getName()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_obtain_medal;
    }
}
