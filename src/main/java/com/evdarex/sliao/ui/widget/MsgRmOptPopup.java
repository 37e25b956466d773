/*
 * Anchored popup that offers pin, delete-all and cancel actions. The constructor sets the layout.
 * onViewCreated places the popup below the anchor, centred, and gives each option its own click
 * listener object. Static dispatch methods route those clicks into private handlers that call the
 * matching OnMsgRmOptListener method. Show and dismiss use 100 ms scale animations, and none of
 * the handlers dismisses the popup itself.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.xinuo.qiyu.R;

import app.dialog2.MsgRmOptPopupTopClickListener;
import app.dialog2.MsgRmOptPopupDeleteClickListener;
import app.dialog2.MsgRmOptPopupCancelClickListener;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class MsgRmOptPopup extends BasePopupWindow {
    public TextView topView;
    public TextView deleteView;
    public TextView cancelView;
    public OnMsgRmOptListener listener;

    public MsgRmOptPopup(Context context) {
        super(context);
        setContentView(R.layout.app_widget_popup_msg_rm_opt);
    }

    /**
     * Static entry points let the outside listener classes reach the private handlers of this
     * popup.
     */
    public static void dispatchTopClick(MsgRmOptPopup popup, View view) {
        popup.onTopClick(view);
    }

    public static void dispatchDeleteClick(MsgRmOptPopup popup, View view) {
        popup.onDeleteClick(view);
    }

    public static void dispatchCancelClick(MsgRmOptPopup popup, View view) {
        popup.onCancelClick(view);
    }

    @Override
    public void onViewCreated(View contentView) {
        setBlurBackgroundEnable(false);
        // Placed below the anchor and centred horizontally on it, with no blurred background.
        setPopupGravity(GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        topView = (TextView) findViewById(R.id.tv_top);
        deleteView = (TextView) findViewById(R.id.tv_delete);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        topView.setOnClickListener(new MsgRmOptPopupTopClickListener(this));
        deleteView.setOnClickListener(new MsgRmOptPopupDeleteClickListener(this));
        cancelView.setOnClickListener(new MsgRmOptPopupCancelClickListener(this));
    }

    /**
     * Each handler calls the listener directly, so setOnMsgRmOptListener must be called before any
     * option is tapped.
     */
    private void onTopClick(View v) {
        listener.onTop();
    }

    private void onDeleteClick(View v) {
        // The delete option maps to deleteAll on the listener.
        listener.deleteAll();
    }

    /**
     * Cancel is only reported to the listener, which decides whether to dismiss.
     */
    private void onCancelClick(View v) {
        listener.onCancel();
    }

    @Override
    public Animation onCreateShowAnimation(int width, int height) {
        // Scale-in built from the TOP_TO_BOTTOM config, shortened to 100 ms.
        return AnimationHelper.asAnimation().withScale(ScaleConfig.TOP_TO_BOTTOM).toShow(new AnimationHelper.OnAnimationCreateListener() {
            @Override
            public void onAnimationCreated(Animation dst) {
                dst.setDuration(100);
            }
        });
    }


    @Override
    public Animation onCreateDismissAnimation(int width, int height) {
        // Scale-out built from the BOTTOM_TO_TOP config, also 100 ms.
        return AnimationHelper.asAnimation().withScale(ScaleConfig.BOTTOM_TO_TOP).toDismiss(new AnimationHelper.OnAnimationCreateListener() {
            @Override
            public void onAnimationCreated(Animation dst) {
                dst.setDuration(100);
            }
        });
    }


    public void setOnMsgRmOptListener(OnMsgRmOptListener listener) {
        this.listener = listener;
    }

    /**
     * None of the methods takes an argument, so the listener must already know which item the
     * popup was opened for.
     */
    public interface OnMsgRmOptListener {
        void onTop();

        void deleteAll();

        void onCancel();
    }
}
