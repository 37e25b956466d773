/*
 * Static helpers for a flow around another user's wechat value. loadWechatView fetches a ViewBean,
 * and showWechatStatusDialog uses its status code to pick one of several dialogs. Each dialog's
 * confirm action leads to a purchase request, an invite request, a call, a clipboard copy or the
 * report screen. Every request calls Playable.stop() first and Playable.start() in doFinally. Each
 * request delivers on the main thread and is disposed at ON_DESTROY, and its errors go to
 * TransferCallback.onError.
 */
package app.dragsort;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import app.error2.Playable;
import app.error2.TransferCallback;
import app.media.result.Optional;
import app.navigation.ActivityNavigator;
import com.uber.autodispose.AutoDispose;
import service.ServiceLocator;
import app.util.ClipboardUtils;
import app.util2.NumberFormatter;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.PurchaseBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.ViewBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.ui.user.widget.WechatInvitedDialog;
import com.evdarex.sliao.ui.user.widget.WechatVideoCallDialog;
import com.evdarex.sliao.ui.user.widget.WechatWatchReportDialog;
import com.evdarex.sliao.ui.widget.WechatTipDialog;
import com.evdarex.sliao.util.CallLauncher;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class WechatDialogs {

    /**
     * The wechat value is formatted into the content string; confirming copies it through
     * onCopyConfirmed.
     */
    public static void showWechatTipDialog(Activity activity, String wechat) {
        WechatTipDialog dialog = new WechatTipDialog(activity);
        dialog.setContent(NumberFormatter.format(activity.getString(R.string.app_dialog_wechat_watch_content), wechat));
        dialog.setConfirmText(activity.getString(R.string.app_dialog_wechat_watch_copy));
        dialog.setListener(tipDialog -> {
            onCopyConfirmed(wechat, tipDialog);
        });
        dialog.show();
    }

    /**
     * Confirm copies the value as onCopyConfirmed does; report dismisses the dialog and opens the
     * report screen for userId with the fixed argument 6.
     */
    public static void showWechatWatchReportDialog(Activity activity, String wechat, long userId) {
        WechatWatchReportDialog dialog = new WechatWatchReportDialog(activity, NumberFormatter.format(activity.getString(R.string.app_dialog_wechat_watch_content), wechat));
        dialog.setListener(new WechatWatchReportDialog.OnReportListener() {
            @Override
            public void onConfirm(WechatWatchReportDialog dialog) {
                dialog.dismiss();
                ClipboardUtils.copyText(wechat);
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_wechat_copy_success);
            }

            @Override
            public void onReport(WechatWatchReportDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openReport(activity, userId, 6);
            }
        });

        dialog.show();
    }

    /**
     * doFinally runs after success, error or disposal, so Playable.start() pairs with the stop()
     * above even if the activity is destroyed mid-request.
     */
    public static void loadWechatView(ComponentActivity activity, long userId) {
        ServiceLocator.get(Playable.class).stop();
        MoLiaoRepository.getInstance()
                .wechatView(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> hideViewLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(viewBean -> showWechatStatusDialog(activity, userId, viewBean), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Counterpart to the stop() in requestWechatPurchase; invoked only from its doFinally.
     */
    public static void hidePurchaseLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    public static void onPurchaseSuccess(WechatTipDialog dialog, ComponentActivity activity, long userId, PurchaseBean purchaseBean) {
        dialog.dismiss();
        // The number shown comes from the purchase response, not from the earlier ViewBean.
        showWechatWatchReportDialog(activity, purchaseBean.getWechat(), userId);
    }

    /**
     * The buy dialog is passed in so that it is dismissed only on success; on error it stays open
     * and the error goes to TransferCallback.
     */
    public static void requestWechatPurchase(long userId, ComponentActivity activity, WechatTipDialog dialog) {
        ServiceLocator.get(Playable.class).stop();
        MoLiaoRepository.getInstance()
                .wechatPurchase(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> hidePurchaseLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(purchaseBean -> onPurchaseSuccess(dialog, activity, userId, purchaseBean), ServiceLocator.get(TransferCallback.class)::onError);
    }

    public static void hideInviteLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * The Optional payload is ignored; only the request's success matters here.
     */
    public static void onInviteSuccess(WechatTipDialog dialog, Optional optional) {
        dialog.dismiss();
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_wechat_invite_success);
    }

    public static void requestWechatInvite(long userId, ComponentActivity activity, WechatTipDialog dialog) {
        ServiceLocator.get(Playable.class).stop();
        MoLiaoRepository.getInstance()
                .wechatInviteSet(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> hideInviteLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> onInviteSuccess(dialog, optional), ServiceLocator.get(TransferCallback.class)::onError);
    }

    public static void onInvitedConfirmed(ComponentActivity activity, long userId, WechatInvitedDialog dialog) {
        dialog.dismiss();
        // The activity is passed twice, in both leading parameters of startVariableCall.
        CallLauncher.getInstance().startVariableCall(
                activity,
                activity,
                userId,
                1,
                null
        );
    }

    public static void onVideoCallConfirmed(ComponentActivity activity, long userId, WechatVideoCallDialog dialog) {
        dialog.dismiss();
        // Same call as onInvitedConfirmed; only the dialog type differs.
        CallLauncher.getInstance().startVariableCall(
                activity,
                activity,
                userId,
                1,
                null
        );
    }

    public static void onCopyConfirmed(String wechat, WechatTipDialog dialog) {
        dialog.dismiss();
        ClipboardUtils.copyText(wechat);
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_wechat_copy_success);
    }

    public static void hideViewLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    public static void showWechatStatusDialog(ComponentActivity activity, long userId, ViewBean viewBean) {
        // Status 0 leads to the invite flow, 1 to the video-call or buy flow, and 2 to the reveal
        // flow; any other value shows nothing.
        switch (viewBean.getStatus()) {
            case 0:
                // If an invite already exists, the invited dialog (which starts a call) is shown;
                // otherwise the invite dialog that sends one.
                if (viewBean.getNotSet().isInvite()) {
                    showWechatInvitedDialog(activity, userId);
                } else {
                    showWechatInviteDialog(activity, userId);
                }
                break;
            case 1:
                ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
                // The video-call dialog appears while either count is below its locally cached
                // limit; the buy dialog appears only when both have reached their limits. For
                // example, with a limit of 60 and videoTime 30 the call dialog shows; with
                // videoTime 90, interaction limit 10 and interactionTime 12 the buy dialog shows.
                if (viewBean.getNotPurchased().getVideoTime() < configBean.getWechatVideoTimeLimit()) {
                    showWechatVideoCallDialog(activity, userId, viewBean.getNotPurchased().getInteractionTime(), viewBean.getNotPurchased().getVideoTime(), viewBean.getNotPurchased().getPrice());
                } else if (viewBean.getNotPurchased().getInteractionTime() < configBean.getInteractionTime()) {
                    showWechatVideoCallDialog(activity, userId, viewBean.getNotPurchased().getInteractionTime(), viewBean.getNotPurchased().getVideoTime(), viewBean.getNotPurchased().getPrice());
                } else {
                    showWechatBuyDialog(activity, userId, viewBean.getNotPurchased().getPrice());
                }
                break;
            case 2:
                // If a complaint is allowed, the report-capable dialog is shown; otherwise the
                // plain copy dialog.
                if (viewBean.getPurchased().isCanComplaint()) {
                    showWechatWatchReportDialog(activity, viewBean.getPurchased().getWechat(), userId);
                } else {
                    showWechatTipDialog(activity, viewBean.getPurchased().getWechat());
                }
                break;
        }
    }

    public static void showWechatBuyDialog(ComponentActivity activity, long userId, long price) {
        WechatTipDialog dialog = new WechatTipDialog(activity);
        // The price is formatted into the buy prompt; confirming starts the purchase request and
        // hands it this dialog to dismiss on success.
        dialog.setContent(NumberFormatter.format(activity.getString(R.string.app_dialog_wechat_buy_content), price));
        dialog.setConfirmText(activity.getString(R.string.app_dialog_wechat_buy_confirm));
        dialog.setListener(tipDialog -> {
            requestWechatPurchase(userId, activity, tipDialog);
        });
        dialog.show();
    }

    public static void showWechatInviteDialog(ComponentActivity activity, long userId) {
        WechatTipDialog dialog = new WechatTipDialog(activity);
        dialog.setContent(activity.getString(R.string.app_dialog_wechat_invited_title));
        dialog.setConfirmText(activity.getString(R.string.app_dialog_wechat_invite_content));
        dialog.setListener(tipDialog -> {
            // Confirming sends the invite; the dialog stays open until the request succeeds.
            requestWechatInvite(userId, activity, tipDialog);
        });
        dialog.show();
    }

    public static void showWechatInvitedDialog(ComponentActivity activity, long userId) {
        WechatInvitedDialog dialog = new WechatInvitedDialog(activity);
        dialog.setListener(invitedDialog -> {
            onInvitedConfirmed(activity, userId, invitedDialog);
        });
        dialog.show();
    }

    /**
     * All four values go to the dialog; confirming dismisses it and starts the call.
     */
    public static void showWechatVideoCallDialog(ComponentActivity activity, long userId, Integer interactionTime, int videoTime, long price) {
        WechatVideoCallDialog dialog = new WechatVideoCallDialog(activity, interactionTime, videoTime, price);
        dialog.setListener(videoCallDialog -> {
            onVideoCallConfirmed(activity, userId, videoCallDialog);
        });
        dialog.show();
    }
}
