/*
 * Shows an exit prompt with one user's avatar and name and three tap targets: avatar, confirm and
 * cancel. onStart looks the user up in UserRepository, draws the avatar and name, and registers on
 * the repository's EventBus; onStop unregisters. While registered, cache-change events for the
 * same user id replace the stored TUser and redraw it. Taps reach the UnreadListener through the
 * static entry points.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;

import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;

import ui.exitdialog.ExitUnreadCancelClick;
import ui.exitdialog.ExitUnreadConfirmClick;
import ui.exitdialog.ExitUnreadAvatarClick;

import org.greenrobot.eventbus.Subscribe;

public class ExitUnreadDialog extends BaseDialog {
    public final long userId;

    public ImageView avatarView;
    public TextView nameView;
    public LinearLayout confirmLayout;
    public TextView cancelView;
    /**
     * Null until onStart, and it may stay null if the repository has no entry; refreshUserInfo
     * then skips drawing.
     */
    public TUser user;
    public UnreadListener listener;

    public interface UnreadListener {
        void onAvatarClick(ExitUnreadDialog dialog);
        void onConfirm(ExitUnreadDialog dialog);
        void onCancel(ExitUnreadDialog dialog);
    }

    public ExitUnreadDialog(Activity activity, long userId) {
        super(activity);
        // The only input that decides whose info is shown.
        this.userId = userId;
    }

    // Entry points for the external click listeners
    public static void onAvatarClicked(ExitUnreadDialog dialog, View view) {
        dialog.onAvatarClicked(view);
    }

    public static void onCancelClicked(ExitUnreadDialog dialog, View view) {
        dialog.handleCancel(view);
    }

    public static void onConfirmClicked(ExitUnreadDialog dialog, View view) {
        dialog.handleConfirm(view);
    }

    public void setListener(UnreadListener listener) {
        this.listener = listener;
    }

    private void handleConfirm(View view) {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    private void handleCancel(View view) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    private void onAvatarClicked(View view) {
        if (listener != null) {
            listener.onAvatarClick(this);
        }
    }

    /**
     * Requires the views from onViewCreated; with a null user the previous avatar and name stay as
     * they were.
     */
    public final void refreshUserInfo() {
        if (user != null) {
            ImageLoader.getInstance().loadAvatar(getContext(), user.getPortrait(), avatarView, null);
            nameView.setText(user.getShowName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks for a one-id list and takes element 0 as this dialog's user; a null there is
        // handled by refreshUserInfo.
        user = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(userId)).get(0);
        refreshUserInfo();

        // Add event bus observer
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Remove event bus observer
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Delivered on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        // The loop variable shadows the field; the first TUser matching userId wins and the rest
        // of the batch is skipped.
        for (TUser user : event.getData()) {
            if (user.getUserId() == userId) {
                this.user = user;
                refreshUserInfo();
                break;
            }
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        confirmLayout = findViewById(R.id.ll_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        avatarView.setOnClickListener(new ExitUnreadAvatarClick(this));
        confirmLayout.setOnClickListener(new ExitUnreadConfirmClick(this));
        cancelView.setOnClickListener(new ExitUnreadCancelClick(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_exit_unread;
    }
}
