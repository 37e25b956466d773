/*
 * Reacts to IM send failures by mapping the error code to a response. Depending on the code, it
 * passes a text to the TransferCallback service's onSuccess, hands the case to
 * NotEnoughMoneyManager with this listener's userId, opens an IMErrorEventManager dialog, or shows
 * one of four verification dialogs built here. Each of the four dialogs has a boolean flag that is
 * set before it shows and cleared only by its dismiss listener, so repeated failures while it is
 * open do not stack copies. The codes -1 and 20007 handled here are the same codes
 * BlackListSendInterceptor returns.
 */
package com.evdarex.sliao.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.sliao.manager.IMErrorEventManager;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.xinuo.qiyu.R;

import app.error2.TransferCallback;
import service.ServiceLocator;
import app.navigation.ActivityNavigator;

/**
 * IM发送失败监听事件
 */
public class ImSendFailedListener extends IMEventListener {
    /**
     * Boxed Long passed as is to NotEnoughMoneyManager when a send fails with code 120001.
     */
    public final Long userId;

    //是否正在显示实名认证弹窗
    public boolean realNameDialogShowing;
    //是否正在显示真人认证弹窗
    public boolean realPersonDialogShowing;
    //是否正在显示真人认证或者语音认证弹窗
    public boolean realPersonOrVoiceDialogShowing;
    //是否正在显示设置微信弹窗
    public boolean setWxDialogShowing = false;

    /**
     * Host for every dialog and navigation here, except the WeChat setting screen, which is opened
     * with ActivityUtils.getTopActivity() instead.
     */
    public final Activity activity;

    /**
     * The activity is kept for the listener's lifetime and serves as context for dialogs and
     * navigation triggered by later failures.
     */
    public ImSendFailedListener(Activity activity, Long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    /**
     * 显示需要实名认证
     */
    public final void showRealNameDialog() {
        // A second failure while this dialog is open returns here instead of showing a duplicate.
        if (realNameDialogShowing) {
            return;
        }
        realNameDialogShowing = true;

        final CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_need_real_name));
        dialog.setConfirmText(Utils.getApp().getString(R.string.app_real_name_certify));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openAuthentication(activity);
            }
        });
        // The flag is cleared on every dismissal, whether through either button, both of which
        // call dismiss(), or any other way the dialog closes.
        dialog.setOnDismissListener(this::resetRealNameDialogFlag);
        dialog.show();
    }

    private void resetRealNameDialogFlag(DialogInterface dialog) {
        realNameDialogShowing = false;
    }

    /**
     * 显示需要真人认证
     */
    public final void showRealPersonDialog() {
        // Same duplicate guard as the real-name dialog, with its own flag, so different dialogs
        // can be open at once.
        if (realPersonDialogShowing) {
            return;
        }
        realPersonDialogShowing = true;

        final CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_need_real_person));
        dialog.setConfirmText(Utils.getApp().getString(R.string.app_real_person_certify));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openMyRealAuthentication(activity);
            }
        });
        dialog.setOnDismissListener(this::resetRealPersonDialogFlag);
        dialog.show();
    }

    private void resetRealPersonDialogFlag(DialogInterface dialog) {
        realPersonDialogShowing = false;
    }

    /**
     * 显示需要真人认证或语音认证
     */
    public final void showRealPersonOrVoiceDialog() {
        if (realPersonOrVoiceDialogShowing) {
            return;
        }
        realPersonOrVoiceDialogShowing = true;

        final CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_need_real_person_or_voice_identify));
        dialog.setConfirmText(Utils.getApp().getString(R.string.app_real_person_certify));
        // In this dialog the cancel button is relabelled for voice identification, so pressing it
        // navigates rather than simply declining.
        dialog.setCancelText(Utils.getApp().getString(R.string.app_voice_identify));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // Dismissing first lets the dismiss listener clear the flag, then opens voice
                // identification.
                ActivityNavigator.getInstance().openVoiceIdentify(activity);
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openMyRealAuthentication(activity);
            }
        });
        dialog.setOnDismissListener(this::resetRealPersonOrVoiceDialogFlag);
        dialog.show();
    }

    private void resetRealPersonOrVoiceDialogFlag(DialogInterface dialog) {
        realPersonOrVoiceDialogShowing = false;
    }

    /**
     * 显示需要设置微信提示
     */
    public final void showSetWxDialog() {
        // Duplicate guard for the WeChat-setting prompt; cleared by resetSetWxDialogFlag on
        // dismiss.
        if (setWxDialogShowing) {
            return;
        }
        setWxDialogShowing = true;

        final CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_need_set_wx));
        dialog.setConfirmText(Utils.getApp().getString(R.string.app_set_wx));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // The stored activity is not used as the host here; ActivityUtils.getTopActivity() is passed instead.
                ActivityNavigator.getInstance().openWechatSetting(ActivityUtils.getTopActivity());
            }
        });
        dialog.setOnDismissListener(this::resetSetWxDialogFlag);
        dialog.show();
    }

    private void resetSetWxDialogFlag(DialogInterface dialog) {
        setWxDialogShowing = false;
    }

    @Override
    public void onMessageSendFailed(V2TIMMessage msg, int code, String desc) {
        // The superclass handler runs first; the code and its description are then logged before
        // dispatch.
        super.onMessageSendFailed(msg, code, desc);
        Log.d("状态码","当前状态码"+code+" desc:"+desc);
        // Each code maps to exactly one reaction. Example: 120002 opens the real-person dialog,
        // and any code not listed falls to default.
        switch (code) {
            // The text shown comes from resources, not from desc.
            case 20007: {
                //黑名单限制
                ServiceLocator.get(TransferCallback.class).onSuccess(Utils.getApp().getString(R.string.app_im_send_failed_in_block));
                break;
            }
            case 10007: {
                //对方用户未知
                ServiceLocator.get(TransferCallback.class).onSuccess(Utils.getApp().getString(R.string.app_im_send_failed_at_user_unknown));
                break;
            }
            case 10017: {
                //禁止发送
                ServiceLocator.get(TransferCallback.class).onSuccess(Utils.getApp().getString(R.string.app_im_send_failed_forbidden));
                break;
            }
            // Insufficient balance is not shown here; NotEnoughMoneyManager handles it using this
            // listener's userId.
            case 120001: {
                NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(userId);
                break;
            }
            case 120002: {  // 需要真人认证
                showRealPersonDialog();
                break;
            }
            case 120003: {  // 需要实名认证
                showRealNameDialog();
                break;
            }
            case 120010: {  // 需要设置微信号提示
                showSetWxDialog();
                break;
            }
            case 120004: {  // 需要真人认证或语音认证
                showRealPersonOrVoiceDialog();
                break;
            }
            // The greet-limit and video-refusal dialogs are owned by IMErrorEventManager and
            // hosted on the stored activity, with no duplicate flag kept here.
            case 120005: { // 打招呼达到上限
                IMErrorEventManager.getInstance().showGreetLimitedDialog(activity);
                break;
            }
            case 120006: { // 拒绝视频通话达到上限
                IMErrorEventManager.getInstance().showVideoCallRefusedLimitedDialog(activity);
                break;
            }
            case -1: { // 未读消息数超限
                IMErrorEventManager.getInstance().showUnreadLimitedDialog(activity);
                break;
            }
            // Any other code forwards the desc it received unchanged.
            default:
                ServiceLocator.get(TransferCallback.class).onSuccess(desc);
                break;
        }
    }
}
