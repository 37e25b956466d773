/*
 * Shows one medal from a medal wall with its icon, name and description, and a close button that
 * dismisses the dialog. When showState is set, a state label appears only if the medal has been
 * gotten.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.repository.beans.MoLiaoUserMedalWallBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;
import android.view.View;

public class UserMedalWallDialog extends BaseDialog {
    public final MoLiaoUserMedalWallBean.MedalBean medal;
    public final boolean showState;
    public ImageView medalIcon;
    public TextView nameText;
    public TextView descText;
    public TextView stateText;
    public ImageView closeButton;

    public UserMedalWallDialog(Activity activity, MoLiaoUserMedalWallBean.MedalBean medal, boolean showState) {
        super(activity);
        this.medal = medal;
        this.showState = showState;
    }

    private void dismissOnCloseClick(android.view.View view) {
        dismiss();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        medalIcon = findViewById(R.id.iv_medal_icon);
        nameText = findViewById(R.id.tv_medal_name);
        descText = findViewById(R.id.tv_medal_desc);
        stateText = findViewById(R.id.tv_state);
        closeButton = findViewById(R.id.iv_close);

        closeButton.setOnClickListener(this::dismissOnCloseClick);

        ImageLoader.getInstance().loadPlaceholderFill(getContext(), medal.getMedal().getIcon(), medalIcon, 0, null);
        nameText.setText(medal.getMedal().getName());
        descText.setText(medal.getMedal().getDesc());
        // With showState false, the state label keeps whatever visibility the layout gives it.
        if (showState) {
            stateText.setVisibility(medal.isGotten() ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_medal_wall;
    }

    /**
     * Static forwarder that lets callers outside the class run a given dialog's private close
     * handler.
     */
    public static void handleCloseClick(UserMedalWallDialog dialog, View view) {
        dialog.dismissOnCloseClick(view);
    }
}
