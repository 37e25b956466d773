/*
 * Shows a recharge dialog over the top activity when a not-enough-money event arrives, then leads
 * the user through choosing a channel and paying. While not disabled, the handler first lets
 * RechargeOfferUtil load first-recharge offers if the local discount deadline is still ahead of
 * server time. It then picks the discount dialog for users who have charged before and are not
 * VIP, and the regular dialog otherwise. Both dialogs open the channel dialog, which places the
 * order and then reports success, reports an error or shows a VIP introduction. The dialog maps
 * and the disable counter are state shared by the single instance.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import app.error2.TransferCallback;
import app.util2.NumberFormatter;
import app.navigation.ActivityNavigator;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.RechargeChannelBean;
import com.evdarex.datacenter.repository.beans.RechargeOrderBean;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeDialog;
import com.evdarex.sliao.ui.widget.VipIntroDialog;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.sliao.util.RechargeOfferUtil;
import com.evdarex.sliao.util.RechargeUtil;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class NotEnoughMoneyManager {
    /**
     * Created lazily on the first getInstance call and reused for every later call.
     */
    private static NotEnoughMoneyManager sInstance;
    /**
     * Goes false at the first disable and back to true when the count returns to zero; events
     * arriving while it is false are dropped.
     */
    private boolean isEnable = true;
    private int disableCount = 0;
    /**
     * Holds one open dialog per activity. Entries are removed when the activity is destroyed or
     * when the dialog is dismissed.
     */
    private final WeakHashMap<Activity, DiscountRechargeDialog> mDiscountRechargeDialogMap = new WeakHashMap<>();
    /**
     * The same per-activity bookkeeping as the map above, for the regular recharge dialog; weak
     * keys also let an activity that is gone be collected.
     */
    private final WeakHashMap<Activity, RechargeDialog> mRechargeDialogMap = new WeakHashMap<>();

    /**
     * Registration on the verify repository's event bus happens here, so NotEnoughMoneyEvent is
     * only handled after getInstance has been called at least once.
     */
    private NotEnoughMoneyManager() {
        VerifyRepository
                .getInstance()
                .getEventBus()
                .register(this);
        // Drops both map entries for a destroyed activity, so no dialog of that activity is kept
        // or looked up again.
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                mDiscountRechargeDialogMap.remove(activity);
                mRechargeDialogMap.remove(activity);
            }
        });
    }

    public static NotEnoughMoneyManager getInstance() {
        if (sInstance == null) {
            sInstance = new NotEnoughMoneyManager();
        }
        return sInstance;
    }

    /**
     * Disables are counted so nested callers compose: disable, disable, enable leaves the count at
     * 1 and events still ignored; only the enable that brings it back to 0 turns handling on
     * again.
     */
    public void disable() {
        disableCount++;
        if (disableCount == 1) {
            isEnable = false;
        }
    }

    /**
     * Each call is meant to pair with an earlier disable; the flag flips back only when the count
     * is exactly zero.
     */
    public void enable() {
        disableCount--;
        if (disableCount == 0) {
            isEnable = true;
        }
    }

    /**
     * Delivered on the main thread by EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotEnoughMoney(NotEnoughMoneyEvent event) {
        if (isEnable) {
            onNotEnoughMoneyWithUserId(event.getUserId());
        }
    }

    /**
     * Direct calls skip the disable gate. When the stored first-recharge discount deadline is
     * later than server time, onNotEnoughMoneyWithUserIdTwo is handed to the offer loader as its
     * callback; otherwise the dialog choice runs at once.
     */
    public void onNotEnoughMoneyWithUserId(Long userId) {
        long firstRechargeDiscountDeadline = SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal();
        if (firstRechargeDiscountDeadline > CommonRepository.getInstance().getServerTime()) {
            RechargeOfferUtil.loadFirstRechargeOfferItems(
                    com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
                    userId,
                    null,
                    () -> onNotEnoughMoneyWithUserIdTwo(userId)
            );
        } else {
            onNotEnoughMoneyWithUserIdTwo(userId);
        }
    }

    public void onNotEnoughMoneyWithUserIdTwo(Long userId) {
        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // A missing local user record counts as not charged, so that case always falls through to
        // the regular recharge dialog.
        boolean isCharged = selfUserInfoFromLocal != null && selfUserInfoFromLocal.getIsCharged();
        if (isCharged && !SelfRepository.getInstance().isSelfVip()) {
            showDiscountRechargeDialog(userId);
        } else {
            showRechargeDialog(userId);
        }
    }

    public void showDiscountRechargeDialog(Long userId) {
        // Keyed by the current top activity; if that activity already has a discount dialog
        // nothing new is shown, so repeated events do not stack dialogs.
        Activity act = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        DiscountRechargeDialog discountRechargeDialog = mDiscountRechargeDialogMap.get(act);
        if (discountRechargeDialog == null) {
            discountRechargeDialog = new DiscountRechargeDialog(act, true);
            mDiscountRechargeDialogMap.put(act, discountRechargeDialog);
            // Removing the entry on dismiss lets the next event for the same activity build a
            // fresh dialog.
            discountRechargeDialog.setOnDismissListener(dialog -> mDiscountRechargeDialogMap.remove(act));
            discountRechargeDialog.setListener(new DiscountRechargeDialog.RechargeListener() {
                @Override
                public void onGoodsSelected(DiscountRechargeDialog dialog, long itemId, String qrCodeDesc) {
                    // The discount dialog is passed along so a successful payment dismisses it
                    // together with the channel dialog.
                    startRechargeChannelDialog(NotEnoughMoneyManager.this, itemId, dialog, userId, qrCodeDesc);
                }

                @Override
                public void onNoDiscount(DiscountRechargeDialog dialog) {
                    dialog.dismiss();
                    // Without a discount, the dialog closes and the full recharge screen opens on
                    // whatever activity is on top now.
                    ActivityNavigator.getInstance().openRecharge(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), userId);
                }
            });
            discountRechargeDialog.show();
        }
    }

    public void showRechargeDialog(Long userId) {
        Activity act = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        // The same one-dialog-per-activity rule as the discount dialog.
        RechargeDialog rechargeDialog = mRechargeDialogMap.get(act);
        if (rechargeDialog == null) {
            rechargeDialog = new RechargeDialog(act);
            mRechargeDialogMap.put(act, rechargeDialog);
            rechargeDialog.setOnDismissListener(dialog -> mRechargeDialogMap.remove(act));
            rechargeDialog.setListener(new RechargeDialog.RechargeCallback() {
                @Override
                public void rechargeItem(RechargeDialog dialog, RechargeShopItemBean item) {
                    // The price's decimal text picks the format: a price of 6.5 prints as "6.5",
                    // its fraction "5" is above 0, so two decimals are shown (6.50); 6.0 gives
                    // fraction "0" and is shown with none (6).
                    String[] splits = String.valueOf(item.getPrice()).split("\\.");
                    String name = item.getName();
                    String price = Long.parseLong(splits[1]) > 0 ? NumberFormatter.format("\uffe5%.2f", Double.valueOf(item.getPrice())) : NumberFormatter.format("\uffe5%.0f", Double.valueOf(item.getPrice()));
                    // The item name and formatted price fill the app's QR-code payment
                    // description, which travels with the order.
                    String qrCodeDesc = act.getString(R.string.app_qrcode_pay_des, name, price);
                    startRechargeChannelDialog(NotEnoughMoneyManager.this, item.getId(), dialog, userId, qrCodeDesc);
                }

                @Override
                public void rechargeMore(RechargeDialog dialog) {
                    dialog.dismiss();
                    ActivityNavigator.getInstance().openRecharge(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), userId);
                }

                @Override
                public void rechargeService(RechargeDialog dialog) {
                    // Opens customer service while leaving the recharge dialog open.
                    CustomerServiceHelper.getInstance().openCustomerService(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), null);
                }
            });
            rechargeDialog.show();
        }
    }

    /**
     * A static entry point that forwards to the private instance method, so the anonymous
     * listeners reach it through an explicit manager reference.
     */
    public static void startRechargeChannelDialog(NotEnoughMoneyManager notEnoughMoneyManager, long itemId, Dialog dialog, Long userId, String qrCodeDesc) {
        notEnoughMoneyManager.showRechargeChannelDialog(itemId, dialog, userId, qrCodeDesc);
    }

    /**
     * Each channel pick builds a new order from the same item, user and description and starts
     * RechargeUtil.recharge2 from the top activity; dialog is the goods dialog that opened this
     * one.
     */
    private void showRechargeChannelDialog(long itemId, Dialog dialog, Long userId, String qrCodeDesc) {
        RechargeChannelDialog rechargeChannelDialog = new RechargeChannelDialog(com.blankj.utilcode.util.ActivityUtils.getTopActivity());
        // A one-slot array holds the running subscription, because lambdas can only capture
        // effectively final locals; doFinally clears it, so a dismiss only disposes a request that
        // is still in flight.
        Disposable[] disposables = {null};
        rechargeChannelDialog.setChannelListener((dialog3, channel) -> {
            RechargeOrderBean order = new RechargeOrderBean();
            order.setItemId(itemId);
            order.setChannel(channel);
            order.setUserId(userId);
            order.setQrCodeDes(qrCodeDesc);
            disposables[0] = RechargeUtil
                    .recharge2(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), order)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> disposables[0] = null)
                    .subscribe(result -> {
                        // On success the channel dialog and the goods dialog are both closed
                        // before the recharge-success message is reported.
                        dialog3.dismiss();
                        dialog.dismiss();
                        ServiceLocator
                                .get(TransferCallback.class)
                                .onState(R.string.app_common_recharge_success);
                    }, e -> {
                        TUser selfUserInfoFromLocal = SelfRepository
                                .getInstance()
                                .getSelfUserInfoFromLocal();
                        // A VIP introduction replaces the error only when the failure is a
                        // RechargeException with result code 0, the repository allows the intro,
                        // the user is not VIP, local info exists and gender is 1; every other
                        // failure goes to the error callback.
                        if (e instanceof RechargeUtil.RechargeException
                                && ((RechargeUtil.RechargeException) e).getResult().getCode() == 0
                                && MoLiaoRepository.getInstance().shouldShowVipIntro()
                                && !SelfRepository.getInstance().isSelfVip()
                                && selfUserInfoFromLocal != null
                                && selfUserInfoFromLocal.getGender() == 1) {
                            showVipIntroDialog();
                        } else {
                            ServiceLocator
                                    .get(TransferCallback.class)
                                    .onError(e);
                        }
                    });
        });
        // Dismissing the channel dialog disposes a pending recharge, so its result callbacks no
        // longer run.
        rechargeChannelDialog.setOnDismissListener(dialog1 -> {
            if (disposables[0] != null) {
                disposables[0].dispose();
            }
        });
        rechargeChannelDialog.show();
    }

    private void showVipIntroDialog() {
        VipIntroDialog vipIntroDialog = new VipIntroDialog(com.blankj.utilcode.util.ActivityUtils.getTopActivity());
        // Android runs the dismiss listener after both cancel and dismiss, so the don't-show-again
        // choice is saved whichever button closes the dialog.
        vipIntroDialog.setOnDismissListener(dialog -> {
            if (((VipIntroDialog) dialog).isNotShowAgainChecked()) {
                MoLiaoRepository.getInstance().setTodayNotShowVIPIntro();
            }
        });
        vipIntroDialog.setListener(new VipIntroDialog.VipIntroListener() {
            @Override
            public void onClose(VipIntroDialog dialog) {
                // Cancelling still triggers the dismiss listener above.
                dialog.cancel();
            }

            @Override
            public void onOpenVip(VipIntroDialog dialog) {
                dialog.dismiss();
                ActivityNavigator
                        .getInstance()
                        .openMyVipActivity(com.blankj.utilcode.util.ActivityUtils.getTopActivity());
            }
        });
        vipIntroDialog.show();
    }
}
