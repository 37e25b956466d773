/*
 * Shows a full-width, non-cancelable dialog announcing a received gift. The title is built from a
 * format template, a name chosen by giftType, and giftCount. The egg image animation starts once
 * the views exist. Both buttons only forward to the ActionListener set through setListener, and
 * the dialog never dismisses itself. The static onConfirmClick and onCancelClick let outside code
 * run the same paths as the buttons.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.util2.NumberFormatter;

public class ObtainGiftDialog extends BaseDialog {
    public final int giftType;
    public final int giftCount;

    public TextView titleView;
    public Button btnToGame;
    public ImageView btnClose,eggImage;

    public interface ActionListener {
        void onConfirm(ObtainGiftDialog dialog);

        void onCancel(ObtainGiftDialog dialog);
    }

    public ActionListener listener;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public ObtainGiftDialog(Activity activity, int giftType, int giftCount) {
        super(activity);
        this.giftType = giftType;
        this.giftCount = giftCount;
    }
    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_obtain_gift;
    }

    @Override
    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        titleView = findViewById(R.id.tv_title);
        btnToGame = findViewById(R.id.btn_to_game);
        btnClose = findViewById(R.id.ibtn_close);
        eggImage = findViewById(R.id.iv_egg_game);
        // giftType 0 picks the first name string, 1 the second, and any other value, including
        // negatives, the third. The template then gets that name and giftCount, so type 1 with
        // count 3 fills in the second name and 3.
        titleView.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_obtain_hammer_title_tips),
                        giftType == 0 ? getContext().getString(R.string.app_dialog_obtain_hammer_title_tips_hammer) : giftType == 1 ?
                        getContext().getString(R.string.app_dialog_obtain_hammer_title_tips_hammer2) : getContext().getString(R.string.app_dialog_obtain_hammer_title_tips_hammer3)
                                ,giftCount));
        btnClose.setOnClickListener(view -> onCloseClick(view));
        btnToGame.setOnClickListener(view -> onToGameClick(view));


        // The cast requires the image's drawable to be an AnimationDrawable; only a null drawable
        // skips start().
        AnimationDrawable animationDrawable =(AnimationDrawable)eggImage.getDrawable();
        if (animationDrawable!=null)
            animationDrawable.start();

        // Back presses do not cancel the dialog, so leaving it goes through the buttons' listener
        // callbacks.
        setCancelable(false);

    }

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    private void onToGameClick(View view) {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    public static void onConfirmClick(ObtainGiftDialog dialog, View view) {
        dialog.onToGameClick(view);
    }

    public static void onCancelClick(ObtainGiftDialog dialog, View view) {
        dialog.onCloseClick(view);
    }
}
