/*
 * Builds the settings screen and routes throttled taps on its rows either to other screens or to
 * local actions. Most rows just call ActivityNavigator; clearing the cache, logging out, sharing
 * and the beauty-settings permission request are handled here. Each asynchronous call observes on
 * the main thread, binds to this activity's lifecycle through AutoDispose and sends errors to
 * TransferCallback.onError. The YingSheng row is shown only for a locally cached user whose gender
 * is 0. The cache label is filled once on creation and refreshed after a successful clear.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.SharePopupWindow;
import com.evdarex.sliao.util.AccountProvider;
import com.evdarex.sliao.util.ShareHelper;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import helpers.FileSizeFormatter;

import service.ServiceLocator;

import app.navigation.ActivityNavigator;

import permission.PermissionApi;

import app.error2.TransferCallback;
import app.error2.Playable;


import app.third.ThirdPartyManager;

import app.config.DownloadableResources;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

public class SettingActivity extends BaseActivity implements ThrottleClickListener {
    public CustomActionBar mActionBar;
    public LinearLayout mAccountLayout;
    public LinearLayout mNotificationLayout;
    public LinearLayout mBlockLayout;
    public LinearLayout mClearCacheLayout;
    public LinearLayout mYouthModeLayout;
    public LinearLayout mChargeSettingLayout;
    public LinearLayout mBeautySettingLayout;
    public LinearLayout mNewMessageLayout;
    public LinearLayout mFeedbackLayout;
    public LinearLayout mViolationUserLayout;
    public LinearLayout mAboutUsLayout;
    public Button mLogoutButton;
    public TextView mCacheSizeText;
    public LinearLayout mYingShengModeLayout;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_setting;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionBar = findViewById(R.id.actionbar);
        mAccountLayout = findViewById(R.id.ll_account);
        mNotificationLayout = findViewById(R.id.ll_notification);
        mBlockLayout = findViewById(R.id.ll_block_mode);
        mYingShengModeLayout = findViewById(R.id.ll_yingsheng_mode);
        mClearCacheLayout = findViewById(R.id.ll_clear_cache);
        mYouthModeLayout = findViewById(R.id.ll_youth_mode);
        mChargeSettingLayout = findViewById(R.id.ll_charge_setting);
        mBeautySettingLayout = findViewById(R.id.ll_beauty_setting);
        mNewMessageLayout = findViewById(R.id.ll_new_message);
        mFeedbackLayout = findViewById(R.id.ll_recommend_us);
        mViolationUserLayout = findViewById(R.id.ll_violation_user);
        mAboutUsLayout = findViewById(R.id.ll_about_us);
        mLogoutButton = findViewById(R.id.btn_logout);
        mCacheSizeText = findViewById(R.id.tv_cache_size);

        // Every row and the logout button use this activity as listener, so all taps reach
        // onThrottleClick through ClickThrottle.
        mAccountLayout.setOnClickListener(this);
        mBlockLayout.setOnClickListener(this);
        mYingShengModeLayout.setOnClickListener(this);
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // With no cached user info the row is hidden, as it is for any gender other than 0. Its
        // click listener is set either way.
        mYingShengModeLayout.setVisibility(selfInfo != null && selfInfo.getGender() == 0 ? View.VISIBLE : View.GONE);

        mNotificationLayout.setOnClickListener(this);
        mClearCacheLayout.setOnClickListener(this);
        mYouthModeLayout.setOnClickListener(this);
        mLogoutButton.setOnClickListener(this);
        mChargeSettingLayout.setOnClickListener(this);
        mBeautySettingLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
        mViolationUserLayout.setOnClickListener(this);
        mAboutUsLayout.setOnClickListener(this);
        mNewMessageLayout.setOnClickListener(this);
        mActionBar.setStyle(getString(R.string.app_common_setting));
        // The label is set once here; afterwards only a successful clear in showClearCacheDialog
        // updates it.
        mCacheSizeText.setText(FileSizeFormatter.format(AccountProvider.getInstance().getAccountId()));
    }

    /**
     * Cancel only closes the dialog. Confirm starts the AccountProvider call and closes the dialog
     * at once without waiting, so the result is handled after the dialog is gone. The subscription
     * is bound to the activity, not the dialog.
     */
    public final void showClearCacheDialog() {
        CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(this);
        commonWhiteDialog.setTitle(getString(R.string.app_mine_setting_clear_cache));
        commonWhiteDialog.setContent(getString(R.string.app_mine_setting_sure_clean));
        commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                ((Single<Boolean>) AccountProvider.getInstance().fetchAccountSingle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SettingActivity.this)))
                        .subscribe(result -> onClearCacheResult(result), ServiceLocator.get(TransferCallback.class)::onError);
                dialog.dismiss();
            }

            // A false result is silent; only true updates the label and shows the success message.
            private void onClearCacheResult(Boolean isSuccess) {
                if (isSuccess) {
                    // An account id of 0 leaves the label empty instead of formatting it; any
                    // other id is formatted again.
                    if (AccountProvider.getInstance().getAccountId() == 0) {
                        mCacheSizeText.setText("");
                    } else {
                        mCacheSizeText.setText(FileSizeFormatter.format(AccountProvider.getInstance().getAccountId()));
                    }
                    ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_setting_clean_success);
                }
            }
        });
        commonWhiteDialog.show();
    }


    /**
     * Playable.start is called before the request, and Playable.stop runs through dismissLoading
     * in doFinally. Because doFinally runs after success, error or disposal, the start and stop
     * calls stay paired. The empty consumer discards success values, so only errors are reported.
     */
    public final void logout() {
        ServiceLocator.get(Playable.class).start();
        VerifyRepository.getInstance()
                .logout()
                .doFinally(SettingActivity::dismissLoading)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Static so that logout can pass it as a method reference without an instance.
     */
    public static void dismissLoading() {
        ServiceLocator.get(Playable.class).stop();
    }


    /**
     * Each of the four share targets gets its own ShareCallback. Success does nothing, and a
     * failure passes its message to TransferCallback.onSuccess.
     */
    public final void showShareDialog() {
        SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
        sharePopupWindow.setListener(new SharePopupWindow.ShareActionListener() {
            @Override
            public void onQqFriendClick() {
                ShareHelper.shareToQq(new ThirdPartyManager.ShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int code, String message) {
                        ServiceLocator.get(TransferCallback.class).onSuccess(message);
                    }
                });
            }

            @Override
            public void onQqZoneClick() {
                ShareHelper.shareToQzone(new ThirdPartyManager.ShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int code, String message) {
                        ServiceLocator.get(TransferCallback.class).onSuccess(message);
                    }
                });
            }

            @Override
            public void onWxFriendClick() {
                ShareHelper.shareToWechatSession(new ThirdPartyManager.ShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int code, String message) {
                        ServiceLocator.get(TransferCallback.class).onSuccess(message);
                    }
                });
            }

            @Override
            public void onWxCircleClick() {
                ShareHelper.shareToWechatMoments(new ThirdPartyManager.ShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int code, String message) {
                        ServiceLocator.get(TransferCallback.class).onSuccess(message);
                    }
                });
            }
        });
        sharePopupWindow.showPopupWindow();

    }

    /**
     * Receives the result of the permission request made in onThrottleClick on the main thread and
     * opens the beauty chat screen.
     */
    private void onPermissionResult(Boolean result) {
        ActivityNavigator.getInstance().openBeautyChat(this);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    /**
     * Taps are throttled by ClickThrottle, using getThrottleTime, before any action runs.
     */
    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @SuppressLint({"AutoDispose", "CheckResult"})
    @Override
    public void onThrottleClick(View v) {
        // Each branch matches one id wired in onViewCreated; an id with no branch does nothing.
        int viewId = v.getId();

        if (viewId == R.id.ll_account) {  // 帐户设置
            ActivityNavigator.getInstance().openAccountSettings(this);
        } else if (viewId == R.id.ll_charge_setting) {  // 充值设置
            ActivityNavigator.getInstance().openRechargeSetting(this);
        } else if (viewId == R.id.ll_beauty_setting) {   // 美颜设置
            // When DownloadableResources reports no support, it returns before asking for any
            // permission and shows a state message instead.
            if (!ServiceLocator.get(DownloadableResources.class).isSupported()) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_video_module_not_init);
                return;
            }
            // This subscription is disposed explicitly at ON_DESTROY. The provider's default would
            // end a subscription made while resumed at ON_PAUSE, which the permission prompt can
            // trigger before the result arrives.
            ServiceLocator.get(PermissionApi.class)
                    .requestByName("CAMERA", "STORAGE", "MICROPHONE")
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onPermissionResult, ServiceLocator.get(TransferCallback.class)::onError);
        } else if (viewId == R.id.ll_notification) {    // 通知设置
            ActivityNavigator.getInstance().openNotificationSettings(this);
        } else if (viewId == R.id.ll_youth_mode) {      // 青少年模式
            ActivityNavigator.getInstance().openSetYouthModePwdNew(this);
        } else if (viewId == R.id.ll_clear_cache) {     // 清除缓存
            // The cache is cleared only after the user confirms in the dialog.
            showClearCacheDialog();
        } else if (viewId == R.id.btn_logout) {         // 退出登录
            logout();
        } else if (viewId == R.id.ll_about_us) {        // 关于我们
            ActivityNavigator.getInstance().openAboutUs(this);
        } else if (viewId == R.id.ll_recommend_us) {    // 推荐给好友
            showShareDialog();
        } else if (viewId == R.id.ll_violation_user) {
            ActivityNavigator.getInstance().openViolationUserList(this);
        } else if (viewId == R.id.ll_new_message) {     // 新消息通知
            ActivityNavigator.getInstance().openNewMessageSettings(this);
        } else if (viewId == R.id.ll_block_mode) {      // 拉黑模式
            ActivityNavigator.getInstance().openMyBlockList(this);
        } else if (viewId == R.id.ll_yingsheng_mode) {
            ActivityNavigator.getInstance().openMyYingShengkList(this);
        }
    }
}
