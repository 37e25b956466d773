/*
 * Small anchored popup that offers pin-to-top and delete actions. The constructor sets the layout.
 * onViewCreated places the popup below the anchor, centred, and gives each option its own click
 * listener object. Static dispatch methods forward those clicks to private handlers that call the
 * registered OnMsgOptListener. Show and dismiss use 100 ms scale animations.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.xinuo.qiyu.R;

import app.dialog2.MsgOptPopupTopClickListener;
import app.dialog2.MsgOptPopupDeleteClickListener;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class MsgOptPopup extends BasePopupWindow{
    public TextView topView;
    public TextView deleteView;
    public View lineView;
    public OnMsgOptListener listener;

    public MsgOptPopup(Context context) {
        super(context);
        setContentView(R.layout.app_widget_popup_msg_opt);
    }

    public static void dispatchTopClick(MsgOptPopup popup, View view) {
        popup.onTopClick(view);
    }

    public static void dispatchDeleteClick(MsgOptPopup popup, View view) {
        popup.onDeleteClick(view);
    }

    @Override
    public void onViewCreated(View contentView) {
        setBlurBackgroundEnable(false);
        // Placed below the anchor and centred horizontally on it, with no blurred background.
        setPopupGravity(GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        topView=(TextView) findViewById(R.id.tv_top);
        deleteView=(TextView) findViewById(R.id.tv_delete);
        lineView=findViewById(R.id.vw_line);
        topView.setOnClickListener(new MsgOptPopupTopClickListener(this));
        deleteView.setOnClickListener(new MsgOptPopupDeleteClickListener(this));
    }

    /**
     * Calls straight into the listener, so setOnMsgOptListener must be called before the options
     * are tapped.
     */
    private void onTopClick(View v) {
        listener.onTopClick();
    }

    private void onDeleteClick(View v) {
        listener.onDeleteClick();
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

    /**
     * Switches the label to the un-pin text only when isTop is true and otherwise leaves it as it
     * is; it needs topView, which onViewCreated sets.
     */
    public void setTopText(boolean isTop){
        if(isTop)
        topView.setText(R.string.app_common_untop);
    }


    public void setOnMsgOptListener(OnMsgOptListener listener) {
        this.listener = listener;
    }

    public interface OnMsgOptListener {
        void onTopClick();

        void onDeleteClick();
    }
}
