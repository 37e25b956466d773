/*
 * Shows a modal tip built from a HeaderEditTipBean. The text joins the bean's title and its reward
 * description in a highlight color, then adds a fixed string resource on a new line. The side
 * image is picked from the gender of the locally cached self user. The close icon only dismisses.
 * The confirm button calls the optional OnConfirmListener and then dismisses, so a caller
 * registers the listener before showing the dialog.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.mine.model.HeaderEditTipBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import util.SpanTextBuilder;
import android.view.View;

public class HeaderEditTipDialog extends BaseDialog {

    public final HeaderEditTipBean tipBean;
    /**
     * Optional; when null, confirm only dismisses the dialog.
     */
    public OnConfirmListener confirmListener;

    public HeaderEditTipDialog(Activity activity, HeaderEditTipBean tipBean) {
        super(activity);
        this.tipBean = tipBean;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_header_edit_tip;
    }


    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        TextView tvContext = findViewById(R.id.tv_context);
        ImageView ivErrorAvatar = findViewById(R.id.iv_error_avatar);
        Button btnConfirm = findViewById(R.id.btn_confirm);
        ImageView ivClose = findViewById(R.id.iv_close);
        // The three segments go into tvContext in order; the leading newline puts the fixed
        // content string on its own line.
        SpanTextBuilder.with(tvContext)
                .append(tipBean.getTitle())
                .append(tipBean.getRewardDesc())
                .setForegroundColor(Color.parseColor("#B770F8"))
                .append("\n" + getContext().getString(R.string.app_dialog_header_edit_tip_content))
                .create();
        ivClose.setOnClickListener(v -> dismiss());
        // This reads local data only; if no self user is cached, tUser is null and the else branch
        // picks the nan avatar.
        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // gender 0 shows the female avatar, anything else the male one
        if (tUser != null && tUser.getGender() == 0) {
            ivErrorAvatar.setImageResource(R.mipmap.app_header_ok_avatar_nv);
        } else {
            ivErrorAvatar.setImageResource(R.mipmap.app_header_ok_avatar_nan);
        }
        btnConfirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            // Dismiss runs after the callback in every case, so the listener still sees the dialog
            // as showing.
            dismiss();
        });


    }

    /**
     * Static form of the close-icon handler set in onViewCreated.
     */
    public static void onCloseClick(HeaderEditTipDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Static form of the confirm handler: the same null check, callback, then dismiss.
     */
    public static void onConfirmClick(HeaderEditTipDialog dialog, View view) {
        if (dialog.confirmListener != null) {
            dialog.confirmListener.onConfirm();
        }
        dialog.dismiss();
    }
}
