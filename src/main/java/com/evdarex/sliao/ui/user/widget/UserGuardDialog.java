/*
 * Shows a guard dialog for a target user in one of three modes, checked in this order: the target
 * is the signed-in user, no guard item was given, or a guard item exists. onViewCreated picks the
 * mode and sets the avatars, visibility, button text and click actions for it. It then starts an
 * async cost request. The first cost either passes through or, in guard-item mode, is replaced by
 * a second request. The result is shown with a mode-specific format string on the main thread.
 * onStop disposes the subscription.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.navigation.ActivityNavigator;
import app.util.ImageLoader;
import app.util2.NumberFormatter;
import app.error2.TransferCallback;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class UserGuardDialog extends BaseDialog {
    public ImageView avatarImage;
    public FrameLayout guardAvatarLayout;
    public ImageView guardAvatarImage;
    public TextView nameText;
    public TextView descText;
    public Button confirmButton;
    public TextView bottomTipText;

    public TUser targetUser;
    public MoLiaoGuardListBean.ItemBean guardItem;
    public Disposable costDisposable;

    public UserGuardDialog(Activity activity, TUser targetUser, MoLiaoGuardListBean.ItemBean guardItem) {
        super(activity);
        this.targetUser = targetUser;
        this.guardItem = guardItem;
    }

    /**
     * For the self target or a missing guard item, the first cost passes through. Otherwise it is
     * replaced by getGuardTargetCost for the target and the guard item's intimacy payout.
     */
    private SingleSource<Long> computeGuardCost(Long v) {
        final TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if ((selfInfo != null && targetUser.getUserId() == selfInfo.getUserId()) || (guardItem == null)) {
            return Single.just(v);
        } else {
            return MoLiaoRepository.getInstance().getGuardTargetCost(targetUser.getUserId(), guardItem.getIntimacy().getPayout());
        }
    }

    private void dismissFromCloseTap(android.view.View view) {
        dismiss();
    }

    private void dismissFromBottomTipTap(android.view.View view) {
        dismiss();
    }

    /**
     * Tests the same three cases in the same order as onViewCreated, so the description matches
     * the buttons shown.
     */
    private void showDescription(Long cost) {
        final TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo != null && targetUser.getUserId() == selfInfo.getUserId()) {
            descText.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_user_guard_desc_text1), cost));
        } else if (guardItem == null) {
            descText.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_user_guard_desc_text2), cost));
        } else {
            descText.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_user_guard_desc_text3), cost));
        }
    }

    private void onGiftClick(View view) {
        ActivityNavigator.getInstance().openPrivateChat(mActivity, targetUser.getUserId(), true);
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        ActivityNavigator.getInstance().openPrivateChat(mActivity, targetUser.getUserId(), true);
        dismiss();
    }

    /**
     * The user-cost request runs first and feeds computeGuardCost; the description is set on the
     * main thread, and errors go to the shared TransferCallback.
     */
    public final void loadGuardCost() {
        costDisposable = MoLiaoRepository.getInstance().getGuardUserCost(targetUser.getUserId())
                .flatMap(v -> computeGuardCost(v))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDescription, ServiceLocator.get(TransferCallback.class)::onError);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing here stops a pending cost result from writing the description after the dialog
        // has stopped.
        if (costDisposable != null && !costDisposable.isDisposed()) {
            costDisposable.dispose();
            costDisposable = null;
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        avatarImage = (ImageView) findViewById(R.id.iv_user_avatar);
        guardAvatarLayout = (FrameLayout) findViewById(R.id.clv_guard_avatar);
        guardAvatarImage = (ImageView) findViewById(R.id.iv_guard_avatar);
        nameText = (TextView) findViewById(R.id.tv_user_name);
        descText = (TextView) findViewById(R.id.tv_desc);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        bottomTipText = (TextView) findViewById(R.id.tv_bottom_tip);

        ImageLoader.getInstance().loadAvatar(getContext(), targetUser.getPortrait(), avatarImage, null);
        nameText.setText(targetUser.getNickName());
        // When no self info is cached locally, the self check fails and the mode falls through to
        // the guard-item checks.
        final TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo != null && targetUser.getUserId() == selfInfo.getUserId()) {
            guardAvatarLayout.setVisibility(View.GONE);
            bottomTipText.setVisibility(View.GONE);
            confirmButton.setText(R.string.app_dialog_user_guard_btn_text1);
            // In self mode, the confirm button only closes the dialog.
            confirmButton.setOnClickListener(this::dismissFromCloseTap);
        } else if (guardItem == null) {
            guardAvatarLayout.setVisibility(View.GONE);
            bottomTipText.setVisibility(View.VISIBLE);
            bottomTipText.setText(R.string.app_dialog_user_guard_tip_text1);
            bottomTipText.setOnClickListener(this::dismissFromBottomTipTap);
            confirmButton.setText(R.string.app_dialog_user_guard_btn_text2);
            // Without a guard item, confirm opens the private chat with the target, and the bottom
            // tip just closes the dialog.
            confirmButton.setOnClickListener(this::onGiftClick);
        } else {
            guardAvatarLayout.setVisibility(View.VISIBLE);
            bottomTipText.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadAvatar(getContext(), guardItem.getUser().getPortrait(), guardAvatarImage, null);
            bottomTipText.setText(R.string.app_dialog_user_guard_tip_text2);
            bottomTipText.setOnClickListener(this::onCloseClick);
            confirmButton.setText(R.string.app_dialog_user_guard_btn_text3);
            // With a guard item, confirm also opens the private chat with the target, and the tip
            // closes the dialog.
            confirmButton.setOnClickListener(this::onConfirmClick);
        }

        // Started after all views are bound, because showDescription writes to descText.
        loadGuardCost();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_guard;
    }

    /**
     * Static forwarders let callers outside the class run a given dialog's private handlers; each
     * one only delegates to a single handler.
     */
    public static void invokeBottomTipClick(UserGuardDialog dialog, View view) {
        dialog.dismissFromBottomTipTap(view);
    }

    public static void invokeCloseClick(UserGuardDialog dialog, View view) {
        dialog.onCloseClick(view);
    }

    public static void invokeConfirmClick(UserGuardDialog dialog, View view) {
        dialog.onConfirmClick(view);
    }

    public static void invokeGiftClick(UserGuardDialog dialog, View view) {
        dialog.onGiftClick(view);
    }

    public static void invokeLaterClick(UserGuardDialog dialog, View view) {
        dialog.dismissFromCloseTap(view);
    }
}
