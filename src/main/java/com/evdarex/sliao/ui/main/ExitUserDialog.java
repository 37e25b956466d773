/*
 * Shows one user's avatar, name and a short profile line in a dialog, and passes avatar, confirm
 * and cancel taps to an ExitUserListener. onViewCreated binds the views and picks the call or
 * message wording and icon from type. onStart loads the user and extended info from
 * UserRepository, fills the views through refreshInfo, and only then registers on the repository's
 * event bus. After that, cache-change events for the same userId replace the stored record and
 * refresh the views again, until onStop unregisters.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;
import app.util.ImageLoadHelper;
import app.util2.NumberFormatter;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class ExitUserDialog extends BaseDialog {
    /**
     * Zero selects the call text and icon; any other value selects the message variant.
     */
    public final int type;
    public final long userId;
    /**
     * Filled in onStart and replaced by cache events; may be null, which refreshInfo skips.
     */
    public TUser user;
    public TUserExtendInfo extendInfo;
    public ImageView avatarView;
    public TextView nameView;
    public TextView infoView;
    public TextView contentView;
    public LinearLayout confirmLayout;
    public ImageView confirmIcon;
    public TextView confirmText;
    public TextView cancelText;
    public ExitUserListener listener;

    public ExitUserDialog(Activity activity, int type, long userId) {
        super(activity);
        this.type = type;
        this.userId = userId;
    }

    public void setListener(ExitUserListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the profile line from the formatted age, then the height name, then the love name,
     * adding "|" only when text is already present. With all three it reads "age|height|love";
     * with only the love attribute it is just that name. infoView is written only inside the
     * extendInfo branch.
     */
    public final void refreshInfo() {
        StringBuilder infoBuilder = new StringBuilder();

        if (user != null) {
            ImageLoader.getInstance().loadAvatar(getContext(), user.getPortrait(), avatarView, null);
            nameView.setText(user.getShowName());
            Integer age = user.getAge();
            if (age != null) {
                infoBuilder.append(NumberFormatter.format(getContext().getString(R.string.app_common_format_age), age));
            }
        }

        if (extendInfo != null) {
            UserAttributesInfoBean userAttributes = UserExtendInfoUtil.resolveUserAttributes(extendInfo.getAttributes());
            if (userAttributes != null) {
                if (userAttributes.getHeight() != null) {
                    if (infoBuilder.length() > 0) {
                        infoBuilder.append("|");
                    }
                    infoBuilder.append(userAttributes.getHeight().getName());
                }
                if (userAttributes.getLove() != null) {
                    if (infoBuilder.length() > 0) {
                        infoBuilder.append("|");
                    }
                    infoBuilder.append(userAttributes.getLove().getName());
                }
            }
            infoView.setText(infoBuilder);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first entry of each nullable lookup is taken as this user's record.
        user = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(userId)).get(0);
        extendInfo = UserRepository.getInstance().getUserExtendInfosNullable(Collections.singletonList(userId)).get(0);
        refreshInfo();
        // Registration follows the first refresh, so later events only update data the views
        // already show.
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so events stop arriving while the dialog is
        // stopped.
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        infoView = findViewById(R.id.tv_info);
        contentView = findViewById(R.id.tv_content);
        confirmLayout = findViewById(R.id.ll_confirm);
        confirmIcon = findViewById(R.id.iv_confirm);
        confirmText = findViewById(R.id.tv_confirm);
        cancelText = findViewById(R.id.tv_cancel);

        // 0 为通话，其他为消息
        if (type == 0) {
            contentView.setText(R.string.app_dialog_exit_user_content_call);
            ImageLoadHelper.setWidth(confirmIcon, 27.0F);
            ImageLoadHelper.setHeight(confirmIcon, 24.0F);
            ImageLoader.getInstance().loadResource(getContext(), R.mipmap.app_dialog_exit_user_confirm_call, confirmIcon, null);
            confirmText.setText(R.string.app_dialog_exit_user_confirm_call);
        } else {
            contentView.setText(R.string.app_dialog_exit_user_content_message_male);
            ImageLoadHelper.setWidth(confirmIcon, 29.0F);
            ImageLoadHelper.setHeight(confirmIcon, 25.0F);
            ImageLoader.getInstance().loadResource(getContext(), R.mipmap.app_dialog_exit_user_confirm_message, confirmIcon, null);
            confirmText.setText(R.string.app_dialog_exit_user_confirm_message);
        }

        // Each handler checks the listener for null, so taps do nothing until setListener is
        // called.
        avatarView.setOnClickListener(this::handleAvatarClick);
        confirmLayout.setOnClickListener(this::handleConfirmClick);
        cancelText.setOnClickListener(this::handleCancelClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_exit_user;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoMemoryCacheChangedEvent event) {
        // Events may carry many users; only the first entry whose id matches is applied, and the
        // rest are ignored. The subscription runs on the main thread, so the views can be touched
        // directly.
        for (TUserExtendInfo data : event.getData()) {
            if (data.getUserId() == userId) {
                extendInfo = data;
                refreshInfo();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        for (TUser data : event.getData()) {
            if (data.getUserId() == userId) {
                user = data;
                refreshInfo();
                break;
            }
        }
    }

    private void handleAvatarClick(View view) {
        if (listener != null) {
            listener.onAvatarClick(this);
        }
    }

    private void handleConfirmClick(View view) {
        if (listener != null) {
            listener.onConfirmClick(this);
        }
    }

    private void handleCancelClick(View view) {
        if (listener != null) {
            listener.onCancelClick(this);
        }
    }

    /**
     * Each callback receives the dialog itself, so one listener can serve several dialogs and read
     * their userId or type.
     */
    public interface ExitUserListener {
        void onAvatarClick(ExitUserDialog dialog);

        void onConfirmClick(ExitUserDialog dialog);

        void onCancelClick(ExitUserDialog dialog);
    }

    /**
     * These static helpers reach the private handlers from outside the class and dispatch to the
     * same listener as a real tap.
     */
    public static void forwardCancelClick(ExitUserDialog dialog, View view) {
        dialog.handleCancelClick(view);
    }

    public static void forwardConfirmClick(ExitUserDialog dialog, View view) {
        dialog.handleConfirmClick(view);
    }

    public static void forwardAvatarClick(ExitUserDialog dialog, View view) {
        dialog.handleAvatarClick(view);
    }
}
