/*
 * A popup anchored to the bottom of its anchor, with four share rows, each forwarding a click to
 * one ShareActionListener method. The constructor sets the layout. onViewCreated then finds the
 * rows, wires their clicks and sets slide-in and slide-out animations. setListener must be called
 * before any row is tapped, because the handlers call the listener directly.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.xinuo.qiyu.R;

import razerdp.basepopup.BasePopupWindow;

public class SharePopupWindow extends BasePopupWindow {
    /**
     * Public so callers can reach the rows. They stay null until onViewCreated has run.
     */
    public LinearLayout wxFriendLayout;
    public LinearLayout wxCircleLayout;
    public LinearLayout qqFriendLayout;
    public LinearLayout qqZoneLayout;
    public ShareActionListener  listener;

    public SharePopupWindow(Context context) {
        super(context);
        setContentView(R.layout.app_widget_share_pop);

    }


    /**
     * Each row handler drops the View and calls the matching listener method with no arguments.
     */
    private void onWxFriendClick(View v) {
        listener.onWxFriendClick();
    }

    private void onWxCircleClick(View v) {
        listener.onWxCircleClick();
    }

    private void onQqFriendClick(View v) {
        listener.onQqFriendClick();
    }

    private void onQqZoneClick(View v) {
        listener.onQqZoneClick();
    }

    public void setListener(ShareActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        wxFriendLayout = (LinearLayout) findViewById(R.id.ll_wx_friend);
        wxCircleLayout = (LinearLayout) findViewById(R.id.ll_wx_circle);
        qqFriendLayout = (LinearLayout) findViewById(R.id.ll_qq_friend);
        qqZoneLayout = (LinearLayout) findViewById(R.id.ll_qq_zone);
        wxFriendLayout.setOnClickListener(this::onWxFriendClick);
        wxCircleLayout.setOnClickListener(this::onWxCircleClick);
        qqFriendLayout.setOnClickListener(this::onQqFriendClick);
        qqZoneLayout.setOnClickListener(this::onQqZoneClick);

        // The values are fractions of the popup's own size. Showing slides it up from one full
        // height below its place to its place, and hiding reverses the same path.
        Animation showAnimation = createAnimation(0, 0, 1, 0);
        Animation hideAnimation = createAnimation(0, 0, 0, 1);
        setBlurBackgroundEnable(false);
        setPopupGravityMode(GravityMode.RELATIVE_TO_ANCHOR, GravityMode.RELATIVE_TO_ANCHOR);
        // 80 is the value of Android's Gravity.BOTTOM, which places the popup against the bottom
        // of the anchor.
        setPopupGravity(80);
        setShowAnimation(showAnimation);
        setDismissAnimation(hideAnimation);
    }

    /**
     * Builds a 300 ms decelerating translate in which every value is relative to the view itself.
     * For example, (0, 0, 0, 1) keeps x fixed and moves y from 0 to one view height downwards.
     */
    public final Animation createAnimation(float fromXValue,float toXValue,
                                      float fromYValue,float toYValue) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXValue,
                Animation.RELATIVE_TO_SELF, toXValue,
                Animation.RELATIVE_TO_SELF, fromYValue,
                Animation.RELATIVE_TO_SELF, toYValue);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    public interface ShareActionListener {
        void onWxFriendClick();
        void onWxCircleClick();
        void onQqFriendClick();
        void onQqZoneClick();
    }
}
