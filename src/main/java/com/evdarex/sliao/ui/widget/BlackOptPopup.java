/*
 * Anchored popup offering two actions. onViewCreated places it below its anchor and centred on it,
 * hides the top action and the divider, and wires both text views. Taps go through the static
 * onTopClick and onDeleteClick bridges to dispatchTop and dispatchDelete, which call onCancel and
 * onRemove on the BlackOptListener. Showing and dismissing use 100 ms vertical scale animations.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xinuo.qiyu.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

import app.dialog2.BlackOptPopupDeleteClickListener;
import app.dialog2.BlackOptPopupTopClickListener;

public class BlackOptPopup extends BasePopupWindow
{
    @Nullable
    public TextView topView;
    @Nullable
    public TextView deleteView;
    @Nullable
    public View lineView;
    @Nullable
    public BlackOptListener listener;

    public BlackOptPopup(Context context)
    {
        super(context);
        // Setting the content layout here is what lets the findViewById calls in onViewCreated
        // find tv_top, tv_delete and vw_line.
        setContentView(R.layout.app_widget_popup_msg_opt);
    }

    public static void onTopClick(BlackOptPopup popup, View view)
    {
        popup.dispatchTop(view);
    }

    public static void onDeleteClick(BlackOptPopup popup, View view)
    {
        popup.dispatchDelete(view);
    }

    @Override
    public void onViewCreated(View contentView)
    {
        setBlurBackgroundEnable(false);
        setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        topView = findViewById(R.id.tv_top);
        // The top action starts hidden, and so does the divider below it; nothing in this class
        // makes either visible again, though callers can through the public fields.
        topView.setVisibility(View.GONE);
        deleteView = findViewById(R.id.tv_delete);
        lineView = findViewById(R.id.vw_line);
        lineView.setVisibility(View.GONE);
        topView.setOnClickListener(new BlackOptPopupTopClickListener(this));
        deleteView.setOnClickListener(new BlackOptPopupDeleteClickListener(this));
    }

    /**
     * The top tap maps to onCancel rather than to a callback of its own. setListener must have
     * been called first, because listener is used here without a null check.
     */
    private void dispatchTop(@NonNull View view)
    {
        listener.onCancel();
    }

    /**
     * The clicked view is ignored; like dispatchTop, this needs a listener to have been set
     * beforehand.
     */
    private void dispatchDelete(@NonNull View view)
    {
        listener.onRemove();
    }

    public void setListener(@NonNull BlackOptListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Animation onCreateShowAnimation(int width, int height)
    {
        // Scales in from the top edge downward over 100 ms; the dismiss animation below mirrors
        // it, from bottom to top.
        return AnimationHelper.asAnimation().withScale(ScaleConfig.TOP_TO_BOTTOM)
                .toShow(new AnimationHelper.OnAnimationCreateListener()
                {
                    @Override
                    public void onAnimationCreated(Animation animation)
                    {
                        animation.setDuration(100);
                    }
                });
    }

    @Override
    public Animation onCreateDismissAnimation(int width, int height)
    {
        return AnimationHelper.asAnimation().withScale(ScaleConfig.BOTTOM_TO_TOP)
                .toDismiss(new AnimationHelper.OnAnimationCreateListener()
                {
                    @Override
                    public void onAnimationCreated(Animation animation)
                    {
                        animation.setDuration(100);
                    }
                });
    }

    public interface BlackOptListener
    {
        void onCancel();

        void onRemove();
    }
}
