/*
 * Shows a small popup below an anchor view, centered horizontally, with report and block entries
 * and a share entry that is hidden on creation. Each tap calls the matching ReportShareListener
 * method, so setListener must run before the popup can be tapped; the handlers do not dismiss it.
 * Showing and hiding use 100 ms scale animations. The static dispatch methods run the same tap
 * paths from outside.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.xinuo.qiyu.R;


import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class ReportSharePopup extends BasePopupWindow {
    public TextView reportView, joinBlockView,shareView;
    public View lineView;

    public interface ReportShareListener {
        void onReport();

        void onJoinBlock();

        void onShare();
    }

    public ReportShareListener listener;

    public ReportSharePopup(Context context) {
        super(context);
        setContentView(R.layout.app_widget_popup_user_home);
    }

    public void setListener(ReportShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View contentView) {
        // Blur behind the popup is turned off, and its position is computed relative to the anchor
        // it is shown at.
        setBlurBackgroundEnable(false);
        setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        reportView = (TextView) findViewById(R.id.tv_report);
        joinBlockView = (TextView) findViewById(R.id.tv_join_block);
        lineView = findViewById(R.id.vw_line);
        shareView = (TextView) findViewById(R.id.tv_share);
        // The share row is hidden, so its click listener below fires only if the row is made
        // visible again.
        shareView.setVisibility(View.GONE);

        reportView.setOnClickListener(view -> notifyReport(view));
        joinBlockView.setOnClickListener(view -> notifyJoinBlock(view));
        shareView.setOnClickListener(view -> notifyShare(view));
    }

    private void notifyReport(View v) {
        listener.onReport();
    }

    private void notifyShare(View v) {
        listener.onShare();
    }

    private void notifyJoinBlock(View v) {
        listener.onJoinBlock();
    }

    @Override
    public Animation onCreateDismissAnimation(int width, int height) {
        // Dismissal scales from bottom to top over 100 ms, the reverse of the show animation.
        return AnimationHelper.asAnimation()
                .withScale(ScaleConfig.BOTTOM_TO_TOP)
                .toDismiss(new AnimationHelper.OnAnimationCreateListener() {
                    @Override
                    public void onAnimationCreated(Animation animation) {
                        animation.setDuration(100);
                    }
                });
    }

    @Override
    public Animation onCreateShowAnimation(int width, int height) {
        // Showing scales from top to bottom over 100 ms.
        return AnimationHelper.asAnimation()
                .withScale(ScaleConfig.TOP_TO_BOTTOM)
                .toShow(new AnimationHelper.OnAnimationCreateListener() {
                    @Override
                    public void onAnimationCreated(Animation animation) {
                        animation.setDuration(100);
                    }
                });
    }

    /**
     * These static entry points forward to the private handlers and carry the same non-null
     * listener requirement.
     */
    public static void dispatchReportClick(ReportSharePopup popup, View view) {
        popup.notifyReport(view);
    }

    public static void dispatchJoinBlockClick(ReportSharePopup popup, View view) {
        popup.notifyJoinBlock(view);
    }

    public static void dispatchShareClick(ReportSharePopup popup, View view) {
        popup.notifyShare(view);
    }
}
