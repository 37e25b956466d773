/*
 * Drives the limited-time first-recharge discount flow as a chain of dialogs, using static methods
 * only. loadFirstRechargeOfferItems fetches the offer items and either reports an empty offer or
 * opens the offer dialog. Buying from that dialog opens a payment channel dialog, while closing it
 * during an active offer asks for confirmation first. Each step re-checks the cached discount
 * deadline against server time, and once the deadline has passed the chain closes with a
 * countdown-ended hint. The Runnable passed in as onSuccess travels through every step and runs
 * when the chain ends by purchase, expiry or refusal. A payment error leaves the dialogs open
 * instead.
 */
package com.evdarex.sliao.util;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.util2.LinkPatterns;
import app.navigation.ActivityNavigator;
import app.error2.TransferCallback;

import com.blankj.utilcode.util.ActivityUtils;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.beans.RechargeChannelBean;
import com.evdarex.datacenter.repository.beans.RechargeOrderBean;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.ui.mine.widget.ConfirmCancelLimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.widget.VipIntroDialog;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 充值优惠折扣工具类
 */
public abstract class RechargeOfferUtil {

    /**
     * 显示确认取消折扣充值对话框
     */
    public static void showConfirmCancelOffer(Activity activity, Long userId, Runnable onClose, RechargeShopItemBean rechargeShopItemBean, Dialog parentDialog) {
        // Forwards unchanged to showConfirmCancelLimitedOffer.
        showConfirmCancelLimitedOffer(activity, userId, onClose, rechargeShopItemBean, parentDialog);
    }

    /**
     * 获取充值渠道并显示
     */
    public static void showRechargeChannelOffer(Activity activity, Long userId, Runnable onClose, long itemId, Dialog dialog, String des) {
        showRechargeChannelDialog(activity, userId, onClose, itemId, dialog, des);
    }

    /**
     * 加载首充优惠商品项，有商品时显示首充限时折扣充值对话框
     * @param userId 赠送用户ID
     * @param onSuccess 子弹窗充值成功，父弹窗关闭的时候回调
     * @param onEmpty 没有商品时回调
     */
    public static void loadFirstRechargeOfferItems(Activity activity, Long userId, Runnable onSuccess, Runnable onEmpty) {
        // Results arrive on the main thread because they open dialogs, and the request is disposed
        // on the activity's ON_DESTROY. Because of the cast, the Activity passed in must implement
        // LifecycleOwner. A load failure goes to TransferCallback.onError, and neither callback
        // runs.
        ShopRepository.getInstance().getFirstRechargeDiscountRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(items -> onOfferItemsLoaded(activity, userId, onSuccess, onEmpty, items), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * 商品项加载完成后的处理
     */
    public static void onOfferItemsLoaded(Activity activity, Long userId, Runnable onSuccess, Runnable onEmpty, List<?> items) {
        // Only the emptiness of the list is used here. An empty list runs onEmpty when one is
        // given and shows nothing.
        if (items.isEmpty()) {
            if (onEmpty != null) {
                onEmpty.run();
            }
            return;
        }
        showLimitedTimeOfferDialog(activity, userId, onSuccess, onEmpty);
    }

    /**
     * 显示限时折扣充值对话框
     */
    public static void showLimitedTimeOfferDialog(Activity activity, Long userId, Runnable onSuccess, Runnable onEmpty) {
        LimitedTimeOfferRechargeDialog dialog = new LimitedTimeOfferRechargeDialog(activity);
        dialog.setActionListener(new LimitedTimeOfferRechargeDialog.OnRechargeActionListener() {

            @Override
            public void onPurchase(LimitedTimeOfferRechargeDialog dialog ,RechargeShopItemBean rechargeShopItemBean) {
                // Builds the payment description from the chosen item's price formatted to two
                // decimals. It then opens the channel dialog with this offer dialog as the parent
                // that is closed on success.
                String des = activity.getString(R.string.app_limit_time_offer_recharge_des, LinkPatterns.formatDecimal(rechargeShopItemBean.getPrice(), 2));
                showRechargeChannelOffer(activity, userId, onSuccess, rechargeShopItemBean.getId(), dialog, des);
            }

            @Override
            public void onNoItems(LimitedTimeOfferRechargeDialog dialog) {
                dialog.dismiss();
                if (onEmpty != null) {
                    onEmpty.run();
                }
            }

            @Override
            public void onClose(LimitedTimeOfferRechargeDialog dialog, RechargeShopItemBean rechargeShopItemBean) {
                // Asks for confirmation only while an item is shown and the cached deadline is
                // still later than server time. For example, deadline 1000 against server time 900
                // asks, while 1000 against 1000 dismisses and runs onSuccess.
                if (rechargeShopItemBean != null && SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() > CommonRepository.getInstance().getServerTime()) {
                    showConfirmCancelOffer(activity, userId, onSuccess, rechargeShopItemBean, dialog);
                } else {
                    dialog.dismiss();
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 显示确认取消限时折扣充值对话框
     */
    public static void showConfirmCancelLimitedOffer(Activity activity, Long userId, Runnable onClose, RechargeShopItemBean rechargeShopItemBean, Dialog parentDialog) {
        ConfirmCancelLimitedTimeOfferRechargeDialog dialog = new ConfirmCancelLimitedTimeOfferRechargeDialog(activity, rechargeShopItemBean);
        dialog.setListener(new ConfirmCancelLimitedTimeOfferRechargeDialog.ConfirmListener() {

            @Override
            public void onCancel(ConfirmCancelLimitedTimeOfferRechargeDialog dialog) {
                // Declining closes both this dialog and the offer dialog behind it, then ends the
                // chain through onClose.
                dialog.dismiss();
                parentDialog.dismiss();
                if (onClose != null) {
                    onClose.run();
                }
            }

            @Override
            public void onConfirm(ConfirmCancelLimitedTimeOfferRechargeDialog dialog) {
                dialog.dismiss();
                // Time may have passed while this dialog was open, so the cached deadline is
                // compared with the current server time again. Equal values count as expired.
                long deadline = SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal();
                long rechargeDeadline = CommonRepository.getInstance().getServerTime();
                if (deadline <= rechargeDeadline) {
                    parentDialog.dismiss();
                    ServiceLocator.get(TransferCallback.class).onState(R.string.app_dialog_limited_time_offer_recharge_countdown_end);
                    if (onClose != null) {
                        onClose.run();
                    }
                    return;
                }
                String des = activity.getString(R.string.app_limit_time_offer_recharge_des, LinkPatterns.formatDecimal(rechargeShopItemBean.getPrice(), 2));
                // The offer is still valid, so the parent passed on is the offer dialog, since
                // this confirmation dialog is already dismissed.
                showRechargeChannelOffer(activity, userId, onClose, rechargeShopItemBean.getId(), parentDialog, des);
            }
        });
        dialog.show();
    }

    /**
     * 显示充值渠道对话框
     */
    public static void showRechargeChannelDialog(Activity activity, Long userId, Runnable onSuccess, long itemId, Dialog dialog, String des) {
        RechargeChannelDialog channelDialog = new RechargeChannelDialog(activity);
        // A one-element array gives both lambdas one mutable slot. The channel listener stores the
        // order subscription in it, and the dismiss listener disposes whatever is stored there, so
        // closing the channel dialog cancels a payment still in progress.
        Disposable[] disposable = new Disposable[]{null};
        channelDialog.setChannelListener(new RechargeChannelDialog.OnChannelSelectedListener() {
            @Override
            public void onChannelSelected(RechargeChannelDialog d, RechargeChannelBean channelBean) {
                submitRechargeOrder(dialog, onSuccess, itemId, userId, des, disposable, activity, d, channelBean);
            }
        });
        channelDialog.setOnDismissListener(di -> disposeOnDismiss(disposable, di));
        channelDialog.show();
    }

    /**
     * 提交充值订单
     */
    public static void submitRechargeOrder(Dialog dialog, Runnable onSuccess, long itemId, Long userId, String des,
                                            Disposable[] disposable, Activity activity, RechargeChannelDialog channelDialog, RechargeChannelBean channelBean) {
        // Checked once more right before ordering. An expired deadline closes both dialogs, shows
        // the countdown-ended hint and runs onSuccess to end the chain, without creating an order.
        long deadline = SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal();
        long serverTime = CommonRepository.getInstance().getServerTime();
        if (deadline <= serverTime) {
            channelDialog.dismiss();
            dialog.dismiss();
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_dialog_limited_time_offer_recharge_countdown_end);
            if (onSuccess != null) {
                onSuccess.run();
            }
            return;
        }
        RechargeOrderBean rechargeOrderBean = new RechargeOrderBean();
        rechargeOrderBean.setItemId(itemId);
        rechargeOrderBean.setChannel(channelBean);
        rechargeOrderBean.setUserId(userId);
        rechargeOrderBean.setQrCodeDes(des);
        // The payment runs against the current top activity, not the activity passed in. doFinally
        // empties the slot once the payment ends or is disposed, so a dismiss after that finds
        // nothing to dispose.
        disposable[0] = RechargeUtil.recharge2(ActivityUtils.getTopActivity(), rechargeOrderBean)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> clearDisposable(disposable))
                .subscribe(payResult -> onRechargeSuccess(channelDialog, dialog, onSuccess, payResult), t -> onRechargeError(activity, t));
        
    }

    /**
     * 充值成功回调
     */
    public static void onRechargeSuccess(RechargeChannelDialog channelDialog, Dialog dialog, Runnable onSuccess, Boolean b) {
        // Closes the channel dialog and the parent offer dialog, shows the success hint, then runs
        // onSuccess.
        channelDialog.dismiss();
        dialog.dismiss();
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_recharge_success);
        if (onSuccess != null) {
            onSuccess.run();
        }
    }

    /**
     * 充值错误回调
     */
    public static void onRechargeError(Activity activity, Throwable t) {
        // The VIP intro replaces the error only when all of these hold: a RechargeException with
        // result code 0, the repository allows the intro, the user is not VIP, and the cached
        // profile exists with gender 1. Any other failure goes to TransferCallback.onError.
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (t instanceof RechargeUtil.RechargeException
                && ((RechargeUtil.RechargeException) t).getResult().getCode() == 0
                && MoLiaoRepository.getInstance().shouldShowVipIntro() && !SelfRepository.getInstance().isSelfVip()
                && selfUserInfo != null
                && selfUserInfo.getGender() == 1
        ) {
            showVipIntroDialog(activity);
        } else {
            TransferCallback callback = ServiceLocator.get(TransferCallback.class);
            callback.onError(t);
        }
    }

    /**
     * 在对话框取消时释放资源
     */
    public static void disposeOnDismiss(Disposable[] disposable, DialogInterface dialogInterface) {
        // 弹窗关闭时取消进行中的充值请求
        if (disposable[0] != null) {
            disposable[0].dispose();
        }
    }

    /**
     * 清空disposable引用
     */
    public static void clearDisposable(Disposable[] disposable) {
        // Called from doFinally so that the dismiss listener does not act on a finished payment.
        disposable[0] = null;
    }

    /**
     * 显示VIP弹窗
     */
    public static void showVipIntroDialog(Activity activity) {
        VipIntroDialog vipIntroDialog = new VipIntroDialog(activity);
        // Cancel also dismisses, so this listener runs after either button. The not-show-again
        // choice is therefore saved whichever way the dialog closes.
        vipIntroDialog.setOnDismissListener(dialogInterface -> onVipIntroDismiss(dialogInterface));
        vipIntroDialog.setListener(new VipIntroDialog.VipIntroListener() {
            @Override
            public void onClose(VipIntroDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onOpenVip(VipIntroDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openMyVipActivity(activity);
            }
        });
        vipIntroDialog.show();
    }

    /**
     * 处理VIP弹窗关闭
     */
    public static void onVipIntroDismiss(DialogInterface dialogInterface) {
        // The cast holds because this listener is only set on a VipIntroDialog in
        // showVipIntroDialog. A checked box is recorded through setTodayNotShowVIPIntro.
        if (((VipIntroDialog)dialogInterface).isNotShowAgainChecked()) {
            MoLiaoRepository.getInstance().setTodayNotShowVIPIntro();
        }
    }
}
