/*
 * Bottom popup that offers male, female and cancel rows. The constructor sets the layout. Once the
 * popup library reports the content view created, all three rows are wired to one click handler
 * that forwards the tapped view to the registered listener, and slide animations and
 * anchor-relative gravity are set up. The listener gets the raw row view, so it must tell the rows
 * apart itself, for example by id.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.xinuo.qiyu.R;

import razerdp.basepopup.BasePopupWindow;

public class GenderPopupWindow extends BasePopupWindow implements View.OnClickListener {

    public LinearLayout maleLayout;
    public LinearLayout femaleLayout;
    public LinearLayout cancelLayout;
    public OnGenderClickListener listener;

    public GenderPopupWindow(Context context) {
        super(context);
        setContentView(R.layout.app_widget_gender_pop);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);

        maleLayout = (LinearLayout) findViewById(R.id.ll_male);
        femaleLayout = (LinearLayout) findViewById(R.id.ll_female);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);

        // 设置点击事件
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        // 设置动画
        Animation showAnim = createTranslateAnimation(0, 0, 1, 0);
        // Values are fractions of the popup's own height: the show animation slides up from one
        // full height below (Y 1 to 0), and this dismiss animation slides back down (Y 0 to 1).
        Animation dismissAnim = createTranslateAnimation(0, 0, 0, 1);

        setBlurBackgroundEnable(false);
        // Both axes are placed relative to the anchor, and BOTTOM gravity puts the popup below it.
        setPopupGravityMode(GravityMode.RELATIVE_TO_ANCHOR, GravityMode.RELATIVE_TO_ANCHOR);
        setPopupGravity(Gravity.BOTTOM);
        setShowAnimation(showAnim);
        setDismissAnimation(dismissAnim);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on any row, including cancel, do nothing; this handler never
        // dismisses the popup.
        if (listener != null) {
            listener.onGenderClick(v);
        }
    }

    /**
     * Offsets are RELATIVE_TO_SELF fractions; the animation runs 300 ms and slows toward its end.
     */
    public final Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    public void setOnGenderClickListener(OnGenderClickListener listener) {
        this.listener = listener;
    }

    public interface OnGenderClickListener {
        void onGenderClick(View v);
    }
}
