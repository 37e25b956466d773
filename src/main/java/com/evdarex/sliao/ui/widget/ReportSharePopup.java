package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.xinuo.qiyu.R;

import animation.AnimationFactory;
import animation.AnimationType;

import razerdp.basepopup.BasePopupWindow;

/**
 * Popup offering report and block actions. Share starts hidden, so only those two are reachable.
 */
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
        X(R.layout.app_widget_popup_user_home);
    }

    public void setListener(ReportShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void L(View contentView) {
        U(false);
        g0(BasePopupWindow.f_2.RELATIVE_TO_ANCHOR, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        reportView = (TextView) h(R.id.tv_report);
        joinBlockView = (TextView) h(R.id.tv_join_block);
        lineView = h(R.id.vw_line);
        shareView = (TextView) h(R.id.tv_share);
        // GONE hides share, but its click handler is still wired, so showing it enables onShare.
        shareView.setVisibility(View.GONE);

        reportView.setOnClickListener(view -> notifyReport(view));
        joinBlockView.setOnClickListener(view -> notifyJoinBlock(view));
        shareView.setOnClickListener(view -> notifyShare(view));
    }

    /**
     * The listener must be set before any item is clicked, since a null listener throws here.
     */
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
    public Animation v(int width, int height) {
        return AnimationFactory.getInstance()
                .forType(AnimationType.ENTER)
                .enterAnimation(new AnimationFactory.AnimationCallback() {
                    @Override
                    public void apply(Animation animation) {
                        // Enter and exit animations both last 100 ms.
                        animation.setDuration(100);
                    }
                });
    }

    @Override
    public Animation z(int width, int height) {
        return AnimationFactory.getInstance()
                .forType(AnimationType.EXIT)
                .exitAnimation(new AnimationFactory.AnimationCallback() {
                    @Override
                    public void apply(Animation animation) {
                        animation.setDuration(100);
                    }
                });
    }



}
